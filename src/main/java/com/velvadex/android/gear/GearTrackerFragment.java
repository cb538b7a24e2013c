/*
 * Sets the host activity's title to the gear tracker string when its view is created, and reports
 * itself to analytics under a fixed key.
 */
package com.velvadex.android.gear;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The gear (shoe) tracker screen, a navigation drawer destination.
 */
public class GearTrackerFragment extends BaseFragment
{
    public static Bundle createArgs()
    {
        // The screen reads no arguments, so the bundle is always empty.
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Gear_Tracker";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.gearTracker);
        return null;
    }
}
