/*
 * A list row that forwards any tap on its whole view to the listener given at construction. It
 * carries no data of its own.
 */
package com.velvadex.android.activity.livetracking;

import android.view.View;

import com.velvadex.android.ui.view.BaseViewHolder;

/**
 * The row that opens all live trackings at once.
 */
public class LiveTrackingAllViewViewHolder extends BaseViewHolder
{
    public interface Listener
    {
        void onViewAllClick();
    }

    public LiveTrackingAllViewViewHolder(View itemView, final Listener listener)
    {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the listener captured when the holder was built.
                listener.onViewAllClick();
            }
        });
    }
}
