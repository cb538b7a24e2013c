/*
 * The friends list destination: it sets the host's title and supplies its arguments and analytics
 * key, and draws nothing itself.
 */
package com.velvadex.android.activity.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The friends list screen, a navigation drawer destination.
 */
public class FriendListFragment extends BaseFragment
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
        return "Friends";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.friends);
        // Null means the fragment contributes no view.
        return null;
    }
}
