package com.ua.zenvenix.internal.workoutrating;

/**
 * A rating badge given to a workout.
 */
public interface WorkoutRating
{
}
