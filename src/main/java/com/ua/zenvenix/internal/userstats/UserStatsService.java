/*
 * Fetches a user's stats; the base service does the request and parsing, and this subclass
 * supplies only the fetch URL, taken from the reference's href.
 */
package com.ua.zenvenix.internal.userstats;

import com.ua.zenvenix.Reference;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.user.stats.UserStats;
import com.ua.zenvenix.user.stats.UserStatsRef;

import java.net.URL;

/**
 * User stats: fetch only; the reference is a UserStatsRef.
 */
public class UserStatsService extends AbstractResourceService<UserStats>
{
    public UserStatsService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        super(connFactory, authManager, urlBuilder, new JsonParser<UserStats>(UserStats.class), null, null);
    }

    @Override
    protected URL getFetchUrl(Reference ref)
    {
        // The cast requires the reference to be a UserStatsRef; any other Reference throws
        // ClassCastException here.
        return ((UrlBuilderInternal) urlBuilder).buildUserStatsUrl((UserStatsRef) ref);
    }
}
