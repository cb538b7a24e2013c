/*
 * Builds the command named by the "__actionIdentifier__" entry of an action data map, passing the
 * map on to that command. Dagger sets the four injected managers before getCommand is used. Only
 * SocialLogin and LoadRoute receive managers. A missing or unrecognized identifier is logged and
 * yields null, so callers must handle a null command.
 */
package com.velvadex.android.commands;

import com.velvadex.android.commands.social.SocialLogin;
import com.velvadex.android.commands.window.GoToWindow;
import com.velvadex.android.commands.window.HeaderButtons;
import com.velvadex.android.commands.window.HideLoader;
import com.velvadex.android.commands.window.SetHeader;
import com.velvadex.android.commands.workout.LoadRoute;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.common.RecordTimer;
import com.velvadex.android.dal.routes.UserRoutePreferenceManager;
import com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper;
import com.velvadex.android.social.SocialManager;

import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

public class MmfCommandFactory
{
    /**
     * These fields are package-private so the Dagger adapter in this package can assign them
     * directly.
     */
    @Inject
    SocialManager socialManager;

    @Inject
    RecordTimer recordTimer;

    @Inject
    ActivityTypeManagerHelper activityTypeManagerHelper;

    @Inject
    UserRoutePreferenceManager routeManager;

    public MmfCommand getCommand(Map<String, Object> data)
    {
        // If the value is not a String, this cast throws ClassCastException.
        String actionId = (String)data.get("__actionIdentifier__");
        MmfCommand command = null;

        if (actionId != null)
        {
            // The branches are checked in order and the first match wins; all but the close key
            // compare ignoring case.
            if (SocialLogin.KEY.equalsIgnoreCase(actionId))
            {
                command = new SocialLogin(data, socialManager);
            }
            else if (GoToWindow.KEY.equalsIgnoreCase(actionId))
            {
                command = new GoToWindow(data);
            }
            else if (GoToWindow.KEY_CLOSE.equals(actionId))
            {
                // The close key is matched case-sensitively. The incoming data is discarded, and a
                // fresh map simply asks GoToWindow to go back.
                Map<String, Object> newData = new TreeMap<>();
                newData.put(GoToWindow.LOCATION, GoToWindow.LOC_BACK);
                command = new GoToWindow(newData);
            }
            else if (HeaderButtons.KEY.equalsIgnoreCase(actionId))
            {
                command = new HeaderButtons(data);
            }
            else if (HideLoader.KEY.equalsIgnoreCase(actionId))
            {
                command = new HideLoader(data);
            }
            else if (SetHeader.KEY.equalsIgnoreCase(actionId))
            {
                command = new SetHeader(data);
            }
            else if ("route".equalsIgnoreCase(actionId))
            {
                // This is the only command that needs the recording, activity-type and route
                // managers.
                command = new LoadRoute(data, recordTimer, activityTypeManagerHelper, routeManager);
            }
        }

        // This is also reached when actionId is null, and the log then reads "Unknown actionId:
        // null".
        if (command == null)
        {
            MmfLogger.error("Unknown actionId: " + actionId);
        }

        return command;
    }
}
