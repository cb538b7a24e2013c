/*
 * Command that replaces the web window's single toolbar button. Any earlier button, found by its
 * tag, is removed. A new end-aligned button is added when the data has a string label and a string
 * request, and tapping it reports REQUEST_URL with that request to the window's listener.
 */
package com.velvadex.android.commands.window;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.commands.MmfCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * "client:headerButtons?label=...&request=...": puts one button at the end of the window's
 * toolbar; tapping it makes the window load request (a page or a "#hash"). Without a label the
 * page's button is removed.
 */
public class HeaderButtons extends MmfCommand
{
    public static final String KEY = "headerButtons";
    public static final String LABEL = "label";
    public static final String REQUEST = "request";
    private static final String BUTTON_TAG = "headerButton";

    public HeaderButtons(Map<String, Object> data)
    {
        super(data);
    }

    @Override
    public boolean execute(Activity activity)
    {
        // Only a HostActivity has the toolbar this command needs; in any other activity the
        // command is unhandled.
        if (!(activity instanceof HostActivity))
        {
            return false;
        }
        Toolbar toolbar = ((HostActivity) activity).getToolbar();
        // The tag marks the button this command owns, so a repeated command replaces it rather
        // than stacking buttons.
        View old = toolbar.findViewWithTag(BUTTON_TAG);
        if (old != null)
        {
            toolbar.removeView(old);
        }

        Object label = data.get(LABEL);
        final Object request = data.get(REQUEST);
        // If either value is missing or not a String, no button is added but the command still
        // returns true, which is how a page clears its button.
        if (label instanceof String && request instanceof String)
        {
            Button button = new Button(activity);
            button.setTag(BUTTON_TAG);
            button.setText((String) label);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Map<String, Object> payload = new HashMap<String, Object>();
                    payload.put("request", request);
                    // The click goes through updateStatus, so it reaches whatever listener the
                    // command's data held; without one, the tap does nothing.
                    updateStatus(KEY, UpdateAction.REQUEST_URL, payload);
                }
            });
            toolbar.addView(button, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END));
        }
        return true;
    }
}
