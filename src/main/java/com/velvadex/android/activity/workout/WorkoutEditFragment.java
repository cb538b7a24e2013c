package com.velvadex.android.activity.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The screen for logging a workout by hand, opened from the navigation drawer and the workouts
 * list.
 */
public class WorkoutEditFragment extends BaseFragment
{
    private static final String ARG_FROM_NAVIGATION = "fromNavigation";

    public static Bundle createArgs()
    {
        return createArgs(false);
    }

    public static Bundle createArgs(boolean fromNavigation)
    {
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_NAVIGATION, fromNavigation);
        return args;
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Log_Workout";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.logWorkout);
        return null;
    }
}
