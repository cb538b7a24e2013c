package com.ua.zenvenix.internal.activitytype;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.activitytype.ActivityType;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

import java.net.URL;

/**
 * Activity types: fetch one.
 */
public class ActivityTypeService extends AbstractResourceService<ActivityType>
{
    public ActivityTypeService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        super(connFactory, authManager, urlBuilder, new JsonParser<ActivityType>(ActivityType.class), null, null);
    }

    @Override
    protected URL getCreateUrl()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected URL getFetchUrl(Reference ref)
    {
        return ((UrlBuilderInternal) urlBuilder).buildActivityTypeUrl(ref.getId());
    }

    @Override
    protected URL getSaveUrl(ActivityType resource)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected URL getDeleteUrl(Reference ref)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected URL getPatchUrl(Reference ref)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected URL getFetchPageUrl(EntityListRef<ActivityType> ref)
    {
        throw new UnsupportedOperationException();
    }
}
