package com.velvadex.android.googlefit;

import com.ua.zenvenix.workout.Workout;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stands in for the app's link to Google Fit (Google Play services' fitness API can't be had
 * here): Fit is never enabled on this device, so no workout is written to it.
 */
@Singleton
public class GoogleFitManager
{
    @Inject
    public GoogleFitManager()
    {
    }

    public boolean isEnabled()
    {
        return false;
    }

    /**
     * @return whether the workout was written to Fit; never, here
     */
    public boolean insertData(Workout workout)
    {
        return false;
    }
}
