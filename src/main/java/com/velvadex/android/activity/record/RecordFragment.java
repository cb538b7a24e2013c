/*
 * Record screen used as the default home: createArgs gives an empty bundle, getAnalyticsKey names
 * it "Record", and view creation sets the record title.
 */
package com.velvadex.android.activity.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The record screen, the app's default home.
 */
public class RecordFragment extends BaseFragment
{
    public static Bundle createArgs()
    {
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Record";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.record);
        // Supplies no content view; only the title is set.
        return null;
    }
}
