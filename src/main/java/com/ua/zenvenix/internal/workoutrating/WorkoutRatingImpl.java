/*
 * Holds a workout rating as the two ids the server exchanges, workout_id and rating_badge_id,
 * taken from the references it is given.
 */
package com.ua.zenvenix.internal.workoutrating;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.workout.Workout;

/**
 * A workout rating as sent to and read from the server.
 */
public class WorkoutRatingImpl implements WorkoutRating
{
    @SerializedName("workout_id")
    private String workoutId;

    @SerializedName("rating_badge_id")
    private String ratingBadgeId;

    /**
     * The no-argument constructor is package-private and is there for JSON parsing, which fills
     * the fields directly.
     */
    WorkoutRatingImpl()
    {
    }

    public WorkoutRatingImpl(EntityRef<Workout> workoutRef, RatingBadgeRef ratingBadgeRef)
    {
        this.workoutId = workoutRef.getId();
        this.ratingBadgeId = ratingBadgeRef.getId();
    }
}
