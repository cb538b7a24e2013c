/*
 * Fetches one route off the calling thread: fetchRoute hands the dispatcher a task that asks the
 * route service for the ref, plus a delivery that passes the result or error on to the callback.
 */
package com.ua.zenvenix.route;

import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.Dispatcher;
import com.ua.zenvenix.internal.route.RouteService;

import java.util.concurrent.Callable;

/**
 * Routes on the server.
 */
public class RouteManager
{
    private final RouteService service;
    private final Dispatcher dispatcher;

    public RouteManager(RouteService service, Dispatcher dispatcher)
    {
        this.service = service;
        this.dispatcher = dispatcher;
    }

    /**
     * Fetches the route; the callback gets it on the main thread.
     */
    public Request fetchRoute(final RouteRef ref, final FetchCallback<Route> callback)
    {
        // A null callback means no delivery object is handed to the dispatcher at all.
        return dispatcher.submit(new Callable<Route>()
        {
            @Override
            public Route call() throws Exception
            {
                // Runs inside the dispatcher's task, so an exception thrown here goes to the
                // dispatcher, not to the caller of fetchRoute.
                return service.fetch(ref);
            }
        }, callback == null ? null : new Dispatcher.Delivery<Route>()
        {
            @Override
            public void deliver(Route result, UaException e)
            {
                callback.onFetched(result, e);
            }
        });
    }
}
