package com.velvadex.android.social;

import android.content.Context;

import com.velvadex.android.R;
import com.velvadex.android.activity.format.DistanceFormat;
import com.velvadex.android.activity.format.DurationFormat;
import com.velvadex.android.common.Utils;

import javax.inject.Inject;

/**
 * Writes the messages a workout is shared with.
 */
public class SocialRecordManager
{
    private final Context context;
    private final DistanceFormat distanceFormat;
    private final DurationFormat durationFormat;

    @Inject
    public SocialRecordManager(Context context, DistanceFormat distanceFormat, DurationFormat durationFormat)
    {
        this.context = context;
        this.distanceFormat = distanceFormat;
        this.durationFormat = durationFormat;
    }

    /**
     * A completed workout reads e.g. "Rode 12.34 mi in 0 hr 45 min (Bike Ride)" followed by extra;
     * the message is the same for every network.
     */
    public String getWorkoutStatusMessage(Utils.WorkoutStatus status, SocialNetwork network, String activityName, double distanceMeters,
                                          int durationSeconds, String presentVerb, String pastVerb, String extra)
    {
        return context.getString(R.string.workoutStatusCompleted, pastVerb, distanceFormat.formatLong(distanceMeters, true),
                durationFormat.formatText(durationSeconds), activityName) + extra;
    }
}
