/*
 * The goals destination: it sets the host's title and supplies its arguments and analytics key,
 * and draws nothing itself.
 */
package com.velvadex.android.activity.goals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The goals screen, a navigation drawer destination.
 */
public class GoalsFragment extends BaseFragment
{
    /**
     * No options, so the arguments are an empty bundle.
     */
    public static Bundle createArgs()
    {
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Goals";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.goals);
        // Null means the fragment contributes no view.
        return null;
    }
}
