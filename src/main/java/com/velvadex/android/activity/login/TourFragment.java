package com.velvadex.android.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The signed-out start screen (onboarding tour).
 */
public class TourFragment extends BaseFragment
{
    public static Bundle createArgs()
    {
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Tour";
    }

    @Override
    public boolean isAuthRequired()
    {
        return false;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.tour);
        return null;
    }
}
