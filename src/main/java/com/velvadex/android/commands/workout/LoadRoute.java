/*
 * Makes a chosen route the user's current route and closes the calling activity. The route id and
 * name are read from the data map at construction. On execute, the selected activity type is made
 * location aware before the route is stored. The activity is then finished, reopening the record
 * screen only when the source is "mmapps" and a workout is recording.
 */
package com.velvadex.android.commands.workout;

import android.app.Activity;

import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.commands.MmfCommand;
import com.velvadex.android.common.RecordTimer;
import com.velvadex.android.common.Utils;
import com.velvadex.android.dal.routes.UserRoutePreferenceManager;
import com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper;

import java.util.Map;

public class LoadRoute extends MmfCommand
{
    private Long routeId = null;
    private String routeName = null;

    private RecordTimer recordTimer;
    private UserRoutePreferenceManager userRouteManager;
    private ActivityTypeManagerHelper activityTypeManagerHelper;

    @SuppressWarnings("unused")
    public LoadRoute(Map<String, Object> data, RecordTimer recordTimer, ActivityTypeManagerHelper activityTypeManagerHelper, UserRoutePreferenceManager userRouteManager)
    {
        super(data);

        this.recordTimer = recordTimer;
        this.userRouteManager = userRouteManager;
        this.activityTypeManagerHelper = activityTypeManagerHelper;

        // parseLong throws NumberFormatException on a missing or non-numeric id, so a bad id fails
        // when the factory builds the command. For example, "42" gives 42 and "12a" throws.
        routeId = Long.parseLong((String)data.get("id"));
        routeName = (String)data.get("name");
    }

    public boolean execute(Activity activity)
    {
        String src = (String)data.get("__src__");

        activityTypeManagerHelper.ensureSelectedActivityIsLocationAware();
        userRouteManager.setUserRouteIdAndName(routeId, routeName);

        // Any source other than "mmapps" (ignoring case), including null or empty, sets result
        // code 3 for the caller.
        if (Utils.isEmpty(src) || !"mmapps".equalsIgnoreCase(src))
        {
            activity.setResult(3);
        }
        else
        {
            // if we are currently recording, go back to RecordFragment; otherwise this activity is just closed.
            if (recordTimer.isRecordingWorkout())
            {
                HostActivity.show(activity, RecordFragment.class, RecordFragment.createArgs(), true);
            }
        }

        // Each path finishes the activity; from "mmapps" without a recording nothing else is
        // shown.
        activity.finish();

        return true;
    }
}
