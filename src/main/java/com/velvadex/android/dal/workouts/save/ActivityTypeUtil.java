package com.velvadex.android.dal.workouts.save;

import android.content.Context;

import com.ua.zenvenix.activitytype.ActivityType;

/**
 * Display helpers for activity types.
 */
public class ActivityTypeUtil
{
    /**
     * @return the activity type's name for display; the app has no names of its own for them, so
     * this is the name the server gives
     */
    public static String getNameLocale(ActivityType activityType, Context context)
    {
        return activityType.getName();
    }
}
