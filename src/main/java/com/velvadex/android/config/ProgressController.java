package com.velvadex.android.config;

import com.velvadex.android.activity.core.HostActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the host's toolbar spinner while any progress key of its content screen is active. Ending
 * a key that is not active does nothing.
 */
public class ProgressController
{
    private final BaseFragment fragment;
    private final Set<String> activeKeys = new HashSet<>();

    public ProgressController(BaseFragment fragment)
    {
        this.fragment = fragment;
    }

    public void beginProgress(String key)
    {
        activeKeys.add(key);
        update();
    }

    public void endProgress(String key)
    {
        activeKeys.remove(key);
        update();
    }

    void update()
    {
        HostActivity hostActivity = fragment.getHostActivity();
        if (hostActivity != null && hostActivity.getContentFragment() == fragment)
        {
            hostActivity.showToolbarLoadingSpinner(!activeKeys.isEmpty());
        }
    }
}
