/*
 * A navigation drawer destination that puts its own title on the host's toolbar and returns no
 * view of its own.
 */
package com.velvadex.android.activity.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The screen for connecting other apps and devices, a navigation drawer destination.
 */
public class ConnectionFragment extends BaseFragment
{
    public static Bundle createArgs()
    {
        // An empty bundle, because the screen takes no arguments.
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Connect_Apps";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.connectAppsAndDevices);
        return null;
    }
}
