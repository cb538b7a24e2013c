package com.ua.zenvenix.internal.workoutrating;

import com.ua.zenvenix.UaException;

/**
 * Workout ratings on the server. Blocking: do not call on the main thread.
 */
public class WorkoutRatingManager
{
    private final WorkoutRatingService service;

    public WorkoutRatingManager(WorkoutRatingService service)
    {
        this.service = service;
    }

    /**
     * Stores the rating of one of the signed-in user's workouts.
     */
    public void createRating(WorkoutRating rating) throws UaException
    {
        service.create(rating);
    }
}
