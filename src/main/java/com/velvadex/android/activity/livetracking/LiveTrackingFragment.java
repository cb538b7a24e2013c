/*
 * The live tracking destination. Its arguments choose what it shows: createArgs() opens all
 * trackings, and createArgs(tracking, user) opens one user's tracking. The title follows that
 * choice: the user's display name, or a generic live tracking title.
 */
package com.velvadex.android.activity.livetracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ua.zenvenix.premium.livetracking.LiveTracking;
import com.ua.zenvenix.user.User;
import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The live tracking screen: one user's tracking, or all trackings when opened without one.
 */
public class LiveTrackingFragment extends BaseFragment
{
    /**
     * Stored by createArgs but not read back in this class.
     */
    private static final String ARG_LIVE_TRACKING_ID = "liveTrackingId";
    private static final String ARG_USER = "user";

    /**
     * @return the arguments for all trackings
     */
    public static Bundle createArgs()
    {
        return new Bundle();
    }

    /**
     * @return the arguments for one user's tracking
     */
    public static Bundle createArgs(LiveTracking liveTracking, User user)
    {
        // Only the tracking's id goes into the bundle, not the tracking itself; the user is stored
        // whole as a Parcelable.
        Bundle args = new Bundle();
        args.putString(ARG_LIVE_TRACKING_ID, liveTracking.getId());
        args.putParcelable(ARG_USER, user);
        return args;
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Live_Tracking";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Arguments may be absent entirely. Both a missing bundle and the empty one from
        // createArgs() give a null user and so the generic title.
        User user = getArguments() == null ? null : getArguments().getParcelable(ARG_USER);
        if (user != null)
        {
            getHostActivity().setContentTitle(user.getDisplayName());
        }
        else
        {
            getHostActivity().setContentTitle(R.string.liveTracking);
        }
        // Null means the fragment contributes no view.
        return null;
    }
}
