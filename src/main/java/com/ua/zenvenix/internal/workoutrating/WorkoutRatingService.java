/*
 * Creates workout ratings through the base service's create, posting to a fixed path.
 */
package com.ua.zenvenix.internal.workoutrating;

import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.JsonWriter;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

import java.net.URL;

/**
 * Workout ratings: create only (POST /v1/workout_ratings).
 */
public class WorkoutRatingService extends AbstractResourceService<WorkoutRating>
{
    public WorkoutRatingService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        // Replies are parsed as WorkoutRatingImpl, because WorkoutRating is an interface with no
        // fields to fill; the writer serializes outgoing ratings.
        super(connFactory, authManager, urlBuilder, new JsonParser<WorkoutRating>(WorkoutRatingImpl.class),
                new JsonWriter<WorkoutRating>(), null);
    }

    @Override
    protected URL getCreateUrl()
    {
        // The path is built here and not through a helper in UrlBuilderInternal.
        return ((UrlBuilderInternal) urlBuilder).buildUrl("/v1/workout_ratings");
    }
}
