package com.ua.zenvenix.workout;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.cache.CachePolicy;
import com.ua.zenvenix.internal.Dispatcher;
import com.ua.zenvenix.internal.workout.WorkoutService;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Workouts on the server: pages of a user's workouts, one workout, create, delete, and builders
 * for new or changed workouts. Pages fetched are remembered until a workout is created or
 * deleted. The blocking forms must not run on the main thread; the others call back on it.
 */
public class WorkoutManager
{
    private final WorkoutService service;
    private final Dispatcher dispatcher;
    private final Map<String, EntityList<Workout>> pageCache = new ConcurrentHashMap<String, EntityList<Workout>>();

    public WorkoutManager(WorkoutService service, Dispatcher dispatcher)
    {
        this.service = service;
        this.dispatcher = dispatcher;
    }

    /**
     * @return the page from the server
     */
    public EntityList<Workout> fetchWorkoutList(WorkoutListRef ref) throws UaException
    {
        return fetchWorkoutList(ref, CachePolicy.NETWORK_ONLY);
    }

    public EntityList<Workout> fetchWorkoutList(WorkoutListRef ref, CachePolicy cachePolicy) throws UaException
    {
        if (cachePolicy == CachePolicy.CACHE_ELSE_NETWORK)
        {
            EntityList<Workout> cached = pageCache.get(ref.getHref());
            if (cached != null)
            {
                return cached;
            }
        }
        EntityList<Workout> page = service.fetchPage(ref);
        pageCache.put(ref.getHref(), page);
        return page;
    }

    /**
     * @param withTimeSeries whether the workout comes with its time series
     */
    public Workout fetchWorkout(WorkoutRef ref, boolean withTimeSeries) throws UaException
    {
        return service.fetch(ref, withTimeSeries);
    }

    public Request fetchWorkout(final WorkoutRef ref, final boolean withTimeSeries, final FetchCallback<Workout> callback)
    {
        return dispatcher.submit(new Callable<Workout>()
        {
            @Override
            public Workout call() throws Exception
            {
                return fetchWorkout(ref, withTimeSeries);
            }
        }, callback == null ? null : new Dispatcher.Delivery<Workout>()
        {
            @Override
            public void deliver(Workout result, UaException e)
            {
                callback.onFetched(result, e);
            }
        });
    }

    /**
     * Stores a workout made with a builder for the signed-in user. A workout the server already
     * has (one with an id, from getWorkoutBuilderUpdate) is stored over the server's copy.
     *
     * @return the stored workout, with its id
     */
    public Workout createWorkout(Workout workout) throws UaException
    {
        Workout created = workout.getRef().getId() != null ? service.save(workout) : service.create(workout);
        pageCache.clear();
        return created;
    }

    /**
     * Adds a photo to one of the signed-in user's stored workouts. The stream is closed.
     */
    public void uploadWorkoutPhoto(WorkoutRef ref, InputStream image, String contentType) throws UaException
    {
        service.uploadPhoto(ref, image, contentType);
    }

    public void deleteWorkout(WorkoutRef ref) throws UaException
    {
        service.delete(ref);
        pageCache.clear();
    }

    /**
     * @return a builder for a new workout
     */
    public WorkoutBuilder getWorkoutBuilderCreate()
    {
        return new WorkoutBuilder(null, false);
    }

    /**
     * @param replaceTimeSeries true to start without the workout's time series, so the events
     *                          added make up the new ones; false keeps them
     * @return a builder starting from a copy of workout (its ids, times, totals...)
     */
    public WorkoutBuilder getWorkoutBuilderUpdate(Workout workout, boolean replaceTimeSeries)
    {
        return new WorkoutBuilder(workout, replaceTimeSeries);
    }
}
