package com.velvadex.android.event.type;

import com.ua.zenvenix.workout.Workout;

/**
 * A local workout was saved (or tried to be): the workout as it now stands.
 */
public class WorkoutUpdatedEvent
{
    private Workout workout;

    public Workout getWorkout()
    {
        return workout;
    }

    public void setWorkout(Workout workout)
    {
        this.workout = workout;
    }
}
