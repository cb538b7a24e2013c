package com.velvadex.android.dal.workouts.save;

import com.velvadex.android.R;
import com.ua.zenvenix.activitytype.ActivityType;

import javax.inject.Inject;

/**
 * What the app shows and decides by an activity type's category.
 */
public class ActivityTypeManagerHelper
{
    private static final String BIKE = "bike";
    private static final String RUN = "run";
    private static final String WALK = "walk";

    @Inject
    public ActivityTypeManagerHelper()
    {
    }

    /**
     * @return the drawable for the activity; the generic one for other or unknown activities
     */
    public int getCustomImageResourceId(ActivityType activityType)
    {
        String category = activityType == null ? null : activityType.getCategory();
        if (BIKE.equals(category))
        {
            return R.drawable.activity_bike;
        }
        if (RUN.equals(category))
        {
            return R.drawable.activity_run;
        }
        if (WALK.equals(category))
        {
            return R.drawable.activity_walk;
        }
        return R.drawable.activity_any;
    }

    public boolean isBike(ActivityType activityType)
    {
        return activityType != null && BIKE.equals(activityType.getCategory());
    }

    /**
     * Before a route is followed, the activity type chosen for recording must be one that records
     * a location. No activity type is chosen for recording in this build (the record screen is a
     * bare target), so there is none to change.
     */
    public void ensureSelectedActivityIsLocationAware()
    {
    }
}
