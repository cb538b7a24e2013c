/*
 * Fetches the signed-in user's feature set with one GET. fetchFeatures runs the request inside
 * Calls.call and uses the base send with the URL from getFetchUrl. That method never reads its
 * reference, which is why null is passed to it.
 */
package com.ua.zenvenix.internal.feature;

import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.Calls;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The feature set of the signed-in user; it can only be fetched.
 */
public class FeatureService extends AbstractResourceService<FeatureSet>
{
    public FeatureService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        super(connFactory, authManager, urlBuilder, new JsonParser<FeatureSet>(FeatureSet.class), null, null);
    }

    /**
     * GET of the signed-in user's features; expects 200.
     */
    public FeatureSet fetchFeatures() throws UaException
    {
        return Calls.call(new Callable<FeatureSet>()
        {
            @Override
            public FeatureSet call() throws Exception
            {
                // The writer and body are null because a GET carries no body, and 200 is the only
                // status given as expected.
                return send(getFetchUrl(null), "GET", getFetchAuthenticationType(), null, null, jsonParser, 200);
            }
        });
    }

    @Override
    protected URL getFetchUrl(Reference ref)
    {
        // The features URL is fixed, so the reference is not needed and fetchFeatures can pass
        // null.
        return ((UrlBuilderInternal) urlBuilder).buildFeaturesUrl();
    }
}
