/*
 * Feeds a RecyclerView with a header row, then one row per live tracking with its user. Two
 * parallel lists hold the trackings and their users. addList appends to both and clear empties
 * both. init must supply the click listeners before rows are created, because they are handed to
 * each holder at creation. Row positions are shifted by one for the header.
 */
package com.velvadex.android.activity.livetracking;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ua.zenvenix.premium.livetracking.LiveTracking;
import com.ua.zenvenix.user.User;
import com.velvadex.android.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The live trackings list: a "view all" row, then one row per tracking. Empty while there are no
 * trackings.
 */
public class LiveTrackingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_ALL = 0;
    private static final int TYPE_ITEM = 1;

    // parallel lists: users.get(i) is the user of liveTrackings.get(i)
    private final List<LiveTracking> liveTrackings = new ArrayList<>();
    private final List<User> users = new ArrayList<>();

    /**
     * Passed into each holder when it is created, so changing them later does not reach existing
     * rows.
     */
    private LiveTrackingItemViewHolder.Listener itemListener;
    private LiveTrackingAllViewViewHolder.Listener allListener;

    @Inject
    public LiveTrackingAdapter()
    {
    }

    /**
     * Call before the list is attached; holders made earlier keep whatever listeners were set
     * then.
     */
    public void init(LiveTrackingItemViewHolder.Listener itemListener, LiveTrackingAllViewViewHolder.Listener allListener)
    {
        this.itemListener = itemListener;
        this.allListener = allListener;
    }

    public void clear()
    {
        liveTrackings.clear();
        users.clear();
        notifyDataSetChanged();
    }

    /**
     * @param users the user of each tracking, in the same order
     */
    public void addList(List<LiveTracking> liveTrackings, List<User> users)
    {
        // Appends rather than replaces; the caller must give both lists the same length and order,
        // or rows will pair trackings with the wrong users.
        this.liveTrackings.addAll(liveTrackings);
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // The header is counted only when there is data, e.g. 3 trackings give 4 rows and none
        // give 0.
        return liveTrackings.isEmpty() ? 0 : liveTrackings.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is always the "view all" header; every other position is a tracking row.
        return position == 0 ? TYPE_ALL : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ALL)
        {
            return new LiveTrackingAllViewViewHolder(inflater.inflate(R.layout.live_tracking_all_item, parent, false), allListener);
        }
        return new LiveTrackingItemViewHolder(inflater.inflate(R.layout.live_tracking_item, parent, false), itemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The header holder needs no data. Tracking rows subtract one for the header, so position
        // 1 binds the first tracking.
        if (holder instanceof LiveTrackingItemViewHolder)
        {
            ((LiveTrackingItemViewHolder) holder).bind(liveTrackings.get(position - 1), users.get(position - 1));
        }
    }
}
