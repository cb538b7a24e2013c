/*
 * Command that sets a HostActivity's content title from the title parameter.
 */
package com.velvadex.android.commands.window;

import android.app.Activity;

import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.commands.MmfCommand;

import java.util.Map;

/**
 * "client:setHeader?title=...": the window's title becomes the page's.
 */
public class SetHeader extends MmfCommand
{
    public static final String KEY = "setHeader";
    public static final String TITLE = "title";

    public SetHeader(Map<String, Object> data)
    {
        super(data);
    }

    @Override
    public boolean execute(Activity activity)
    {
        Object title = data.get(TITLE);
        // A missing or non-String title, or a host that isn't a HostActivity, leaves the title as
        // it was and reports the command unhandled.
        if (!(title instanceof String) || !(activity instanceof HostActivity))
        {
            return false;
        }
        ((HostActivity) activity).setContentTitle((String) title);
        return true;
    }
}
