/*
 * Fetches a single route; the base service does the request and parsing, and this subclass
 * supplies only the fetch URL.
 */
package com.ua.zenvenix.internal.route;

import com.ua.zenvenix.Reference;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.route.Route;

import java.net.URL;

/**
 * Routes: fetch only; the reference is a RouteRef.
 */
public class RouteService extends AbstractResourceService<Route>
{
    public RouteService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        super(connFactory, authManager, urlBuilder, new JsonParser<Route>(Route.class), null, null);
    }

    @Override
    protected URL getFetchUrl(Reference ref)
    {
        // The URL comes from the reference's href, not its id, so whatever path or absolute link
        // the reference carries is used as it is.
        return ((UrlBuilderInternal) urlBuilder).buildUrl(ref.getHref());
    }
}
