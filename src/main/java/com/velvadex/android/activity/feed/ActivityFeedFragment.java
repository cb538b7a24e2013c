/*
 * The activity feed destination: it sets the host's title and supplies its arguments and analytics
 * key, and draws nothing of its own.
 */
package com.velvadex.android.activity.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The activity feed screen (friends' recent activity), a navigation drawer destination.
 */
public class ActivityFeedFragment extends BaseFragment
{
    /**
     * It takes no options, so its arguments are an empty bundle.
     */
    public static Bundle createArgs()
    {
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Activity_Feed";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.activityFeed);
        // Returning null leaves the fragment without a view of its own.
        return null;
    }
}
