/*
 * Registration screen built on BaseFragment: it names itself "Join" for analytics, opts out of the
 * signed-in requirement so signed-out users can open it, and sets the join title.
 */
package com.velvadex.android.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The registration screen (its form is not part of this code; UserCreateProcess registers).
 */
public class JoinFragment extends BaseFragment
{
    @Override
    public String getAnalyticsKey()
    {
        return "Join";
    }

    @Override
    public boolean isAuthRequired()
    {
        return false;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.join);
        // No content view is supplied here; only the host's title is set.
        return null;
    }
}
