/*
 * Fetches a user's stats off the calling thread: the dispatcher runs a task that asks the stats
 * service for the ref and, when a callback is given, a delivery passes the stats or error to it.
 */
package com.ua.zenvenix.user.stats;

import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.Dispatcher;
import com.ua.zenvenix.internal.userstats.UserStatsService;

import java.util.concurrent.Callable;

public class UserStatsManager
{
    private final UserStatsService service;
    private final Dispatcher dispatcher;

    public UserStatsManager(UserStatsService service, Dispatcher dispatcher)
    {
        this.service = service;
        this.dispatcher = dispatcher;
    }

    /**
     * Fetches the stats from the server; the callback gets them on the main thread.
     */
    public Request fetchUserStats(final UserStatsRef ref, final FetchCallback<UserStats> callback)
    {
        // A null callback means no delivery is handed to the dispatcher at all.
        return dispatcher.submit(new Callable<UserStats>()
        {
            @Override
            public UserStats call() throws Exception
            {
                return service.fetch(ref);
            }
        }, callback == null ? null : new Dispatcher.Delivery<UserStats>()
        {
            @Override
            public void deliver(UserStats result, UaException e)
            {
                callback.onFetched(result, e);
            }
        });
    }
}
