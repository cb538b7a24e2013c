/*
 * Fetches a single activity type: the base service does the request and parsing, and this subclass
 * supplies only the fetch URL, built from the reference's id.
 */
package com.ua.zenvenix.internal.activitytype;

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
        // Only a parser is given; the two nulls leave this service with no writer and no page
        // parser.
        super(connFactory, authManager, urlBuilder, new JsonParser<ActivityType>(ActivityType.class), null, null);
    }

    @Override
    protected URL getFetchUrl(Reference ref)
    {
        return ((UrlBuilderInternal) urlBuilder).buildActivityTypeUrl(ref.getId());
    }
}
