package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;
import com.ua.zenvenix.activitytype.ActivityType;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.workout.Workout;

import javax.inject.Inject;

/**
 * Names a workout that has no name of its own after what was done, e.g. "Rode 12.34 mi". Uses only
 * activity types fetched before, so it never waits for the network.
 */
public class WorkoutNameFormat
{
    private final Context context;
    private final ActivityTypeManager activityTypeManager;
    private final DistanceFormat distanceFormat;

    @Inject
    public WorkoutNameFormat(Context context, ActivityTypeManager activityTypeManager, DistanceFormat distanceFormat)
    {
        this.context = context;
        this.activityTypeManager = activityTypeManager;
        this.distanceFormat = distanceFormat;
    }

    /**
     * @return the past-tense verb and the distance ("Rode 12.34 mi"); without a distance, the
     * activity's name; with neither verb nor name known, a generic one
     */
    public String getNamePastTense(Workout workout)
    {
        ActivityType activityType = activityTypeManager.getCachedActivityType(workout.getActivityTypeRef());
        Double distance = workout.getAggregates().getDistanceTotal();
        if (distance != null && distance > 0)
        {
            String verb = activityType != null ? activityType.getTemplate().getUserActionPast() : null;
            return context.getString(R.string.workoutNamePastTense,
                    verb != null ? verb : context.getString(R.string.workoutNameDefaultVerb),
                    distanceFormat.formatLong(distance, true));
        }
        if (activityType != null && activityType.getName() != null)
        {
            return activityType.getName();
        }
        return context.getString(R.string.workoutNameDefault);
    }
}
