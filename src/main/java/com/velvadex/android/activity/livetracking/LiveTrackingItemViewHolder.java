/*
 * Binds one live tracking to a row and reports taps on it: bind stores the tracking and user and
 * shows the user's display name, and the click listener set in the constructor reads those stored
 * fields when the row is tapped.
 */
package com.velvadex.android.activity.livetracking;

import android.view.View;
import android.widget.TextView;

import com.ua.zenvenix.premium.livetracking.LiveTracking;
import com.ua.zenvenix.user.User;
import com.velvadex.android.R;
import com.velvadex.android.ui.view.BaseViewHolder;

/**
 * A row of one live tracking: the name of the user being tracked. A tap opens the tracking.
 */
public class LiveTrackingItemViewHolder extends BaseViewHolder
{
    public interface Listener
    {
        void onViewItemClick(LiveTracking liveTracking, User user);
    }

    private final TextView name;
    private LiveTracking liveTracking;
    private User user;

    public LiveTrackingItemViewHolder(View itemView, final Listener listener)
    {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.liveTrackingName);
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fields are read at tap time, so a reused holder reports its latest bind, and
                // a tap before any bind passes two nulls.
                listener.onViewItemClick(liveTracking, user);
            }
        });
    }

    public void bind(LiveTracking liveTracking, User user)
    {
        this.liveTracking = liveTracking;
        this.user = user;
        name.setText(user.getDisplayName());
    }
}
