/*
 * Workout access over the base resource service. Create, save, fetch, delete and paged fetch come
 * from the base class, with URLs supplied here. Two calls are added: a fetch that can ask for the
 * time series, and a photo upload that sends raw bytes. Fetch, save and delete URLs all come from
 * the workout id through buildWorkoutUrl, while pages and photos use the reference's href.
 */
package com.ua.zenvenix.internal.workout;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.Calls;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.EntityListParser;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.JsonWriter;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutListRef;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Workouts: create one, store over one, fetch one (with or without its time series), fetch a
 * page of a user's workouts, delete one, add a photo to one.
 */
public class WorkoutService extends AbstractResourceService<Workout>
{
    public WorkoutService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        super(connFactory, authManager, urlBuilder, new JsonParser<Workout>(Workout.class), new JsonWriter<Workout>(),
                new EntityListParser<Workout>(Workout.class, new EntityListParser.PageRefFactory<Workout>()
                {
                    @Override
                    public EntityListRef<Workout> create(String href)
                    {
                        // Page references the list parser builds from hrefs are WorkoutListRefs,
                        // so later pages go through getFetchPageUrl like the first.
                        return new WorkoutListRef(href);
                    }
                }));
    }

    /**
     * GET of one workout; expects 200.
     */
    public Workout fetch(final Reference ref, final boolean withTimeSeries) throws UaException
    {
        return Calls.call(new Callable<Workout>()
        {
            @Override
            public Workout call() throws Exception
            {
                // With true, ?field_set=time_series is appended to the URL; with false, the URL is
                // the same as getFetchUrl's. The writer is passed, but the body is null.
                return send(urls().buildWorkoutUrl(ref.getId(), withTimeSeries), "GET", getFetchAuthenticationType(),
                        jsonWriter, null, jsonParser, 200);
            }
        });
    }

    /**
     * POSTs a photo's bytes, as they are, to the workout's photos; expects 201. The stream is
     * closed.
     */
    public void uploadPhoto(final Reference ref, final InputStream image, final String contentType) throws UaException
    {
        Calls.call(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                // The photo goes to the workout's href plus /photos and uses create
                // authentication; no parser is passed, and the call's result is Void.
                return sendBytes(urls().buildUrl(ref.getHref() + "/photos"), "POST", getCreateAuthenticationType(), image, contentType, null, 201);
            }
        });
    }

    @Override
    protected URL getCreateUrl()
    {
        return urls().buildCreateWorkoutUrl();
    }

    @Override
    protected URL getFetchUrl(Reference ref)
    {
        return urls().buildWorkoutUrl(ref.getId(), false);
    }

    @Override
    protected URL getSaveUrl(Workout resource)
    {
        // Saving reads the id from the workout's own ref, so the workout must carry a ref before
        // it can be saved.
        return urls().buildWorkoutUrl(resource.getRef().getId(), false);
    }

    @Override
    protected URL getDeleteUrl(Reference ref)
    {
        return urls().buildWorkoutUrl(ref.getId(), false);
    }

    @Override
    protected URL getFetchPageUrl(EntityListRef<Workout> ref)
    {
        return urls().buildUrl(ref.getHref());
    }

    private UrlBuilderInternal urls()
    {
        return (UrlBuilderInternal) urlBuilder;
    }
}
