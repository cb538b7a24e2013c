/*
 * Command that closes the current activity when its location parameter is "back".
 */
package com.velvadex.android.commands.window;

import android.app.Activity;

import com.velvadex.android.commands.MmfCommand;
import com.velvadex.android.common.MmfLogger;

import java.util.Map;

/**
 * Leaves the web window: "client:goToWindow?location=back" (or "client:close") closes it.
 */
public class GoToWindow extends MmfCommand
{
    public static final String KEY = "goToWindow";
    public static final String KEY_CLOSE = "close";
    public static final String LOCATION = "location";
    public static final String LOC_BACK = "back";

    public GoToWindow(Map<String, Object> data)
    {
        super(data);
    }

    @Override
    public boolean execute(Activity activity)
    {
        Object location = data.get(LOCATION);
        if (LOC_BACK.equals(location))
        {
            activity.finish();
            return true;
        }
        // Any other location value, including a missing one, only logs and returns false. The
        // caller then treats the command as unhandled and the window stays open.
        MmfLogger.error("GoToWindow: unknown location " + location);
        return false;
    }
}
