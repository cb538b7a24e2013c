package com.velvadex.android.activity.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.workouts.WorkoutInfo;
import com.ua.zenvenix.activitytype.ActivityType;

/**
 * The screen for logging a workout by hand, opened from the navigation drawer and the workouts
 * list, and for editing one, opened from its detail.
 */
public class WorkoutEditFragment extends BaseFragment
{
    private static final String ARG_FROM_NAVIGATION = "fromNavigation";
    private static final String ARG_WORKOUT_INFO = "workoutInfo";
    private static final String ARG_ACTIVITY_TYPE = "activityType";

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

    /**
     * Edits the workout, of that activity type.
     */
    public static Bundle createArgs(WorkoutInfo workoutInfo, ActivityType activityType, boolean fromNavigation)
    {
        Bundle args = createArgs(fromNavigation);
        args.putSerializable(ARG_WORKOUT_INFO, workoutInfo);
        args.putParcelable(ARG_ACTIVITY_TYPE, activityType);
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
