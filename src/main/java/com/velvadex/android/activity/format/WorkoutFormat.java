/*
 * Turns a workout count into a localized, pluralized phrase from the app's plural resources.
 */
package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;

import javax.inject.Inject;

/**
 * Writes a number of workouts.
 */
public class WorkoutFormat
{
    private final Context context;

    @Inject
    public WorkoutFormat(Context context)
    {
        this.context = context;
    }

    /**
     * E.g. "1 workout", "3 workouts".
     */
    public String formatLong(int count)
    {
        // The count is passed twice: once to pick the plural form, once as the number in the text.
        return context.getResources().getQuantityString(R.plurals.workoutCount, count, count);
    }
}
