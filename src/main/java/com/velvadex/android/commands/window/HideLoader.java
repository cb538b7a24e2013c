package com.velvadex.android.commands.window;

import android.app.Activity;

import com.velvadex.android.commands.MmfCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * "client:hideLoader": the page is ready, so the window hides its loading display.
 */
public class HideLoader extends MmfCommand
{
    public static final String KEY = "hideLoader";

    public HideLoader(Map<String, Object> data)
    {
        super(data);
    }

    @Override
    public boolean execute(Activity activity)
    {
        updateStatus(KEY, UpdateAction.HIDE_LOADING_DISPLAY, new HashMap<String, Object>());
        return true;
    }
}
