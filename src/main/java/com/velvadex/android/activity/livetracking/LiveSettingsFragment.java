/*
 * Shows the live-tracking sessions of users other than the signed-in one in a pull-to-refresh
 * list. onCreateViewSafe binds the views and sets up the adapter. onViewCreatedSafe and each swipe
 * both call fetchLiveTrackers, which swaps in a fresh background task and shows the progress bar.
 * That task walks the server's pages, resolving each session's owner. Its onPostExecute then shows
 * the list, an empty message or a no-connection message. Tapping a row or "view all" opens
 * LiveTrackingFragment through the host activity.
 */
package com.velvadex.android.activity.livetracking;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velvadex.android.ads.AdsPlacement;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.gear.UaExceptionHandler;
import com.velvadex.android.ui.widget.EmptyView;
import com.mapmyrideplus.android2.R;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.premium.livetracking.LiveTracking;
import com.ua.zenvenix.premium.livetracking.LiveTrackingListRef;
import com.ua.zenvenix.premium.livetracking.LiveTrackingManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class LiveSettingsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @Inject
    UserManager userManager;
    @Inject
    LiveTrackingManager liveTrackingManager;
    @Inject
    Provider<LiveTrackingAdapter> liveTrackingAdapterProvider;
    @Inject
    UaExceptionHandler uaExceptionHandler;

    private LiveTrackingAdapter liveTrackingAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyView emptyView;
    private ProgressBar progressBar;

    /**
     * Reference to the fetch in flight, or null when none is running; onFinally resets it.
     */
    private MyFetchLiveTrackerTask fetchLiveTrackerTask;

    public static Bundle createArgs() {
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey() {
        return "Live_Tracking_Friends";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.livesettings, container, false);

        getHostActivity().setContentTitle(com.velvadex.android.R.string.liveTracking);
        getHostActivity().setBannerAd(AdsPlacement.LIVE);

        RecyclerView trackerList = (RecyclerView) rootView.findViewById(R.id.live_tracking_list);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.primaryDark, R.color.brandedTextColor, R.color.primary, R.color.white);

        // The adapter is obtained through the injected Provider each time the view is created. It
        // gets its click listeners before being attached to the list.
        liveTrackingAdapter = liveTrackingAdapterProvider.get();
        liveTrackingAdapter.init(new MyOnItemClickListener(), new MyOnAllClickListener());

        trackerList.setHasFixedSize(true);
        trackerList.setLayoutManager(new LinearLayoutManager(getContext()));
        trackerList.setAdapter(liveTrackingAdapter);
        return rootView;
    }

    @Override
    public void onViewCreatedSafe(View view, Bundle savedInstanceState) {
        fetchLiveTrackers();
    }

    @Override
    public void onRefresh() {
        fetchLiveTrackers();
    }

    private void fetchLiveTrackers() {
        // A refresh that arrives during a fetch cancels the older task before the new one starts,
        // so only one task is referenced at a time.
        if (fetchLiveTrackerTask != null) {
            fetchLiveTrackerTask.cancel();
            fetchLiveTrackerTask = null;
        }

        showProgressView();
        // The adapter is emptied up front because onPostExecute only appends with addList; without
        // this, a refresh would duplicate rows.
        liveTrackingAdapter.clear();

        fetchLiveTrackerTask = new MyFetchLiveTrackerTask();
        fetchLiveTrackerTask.execute();
    }

    public class MyFetchLiveTrackerTask extends ExecutorTask<Void, Void, UaException> {

        /**
         * The two lists are parallel: both are appended in the same step, so index i of userList
         * is the owner of tracker i.
         */
        private List<LiveTracking> liveTrackingList = new ArrayList<>();
        private List<User> userList = new ArrayList<>();

        @Override
        protected UaException onExecute(Void... params) {
            try {
                // The request starts at the first page scoped to the current user's ref.
                LiveTrackingListRef ref = LiveTrackingListRef.getBuilder().setUser(userManager.getCurrentUserRef()).build();

                // Page through all trackers, skipping the current user's own entries
                do {
                    EntityList<LiveTracking> liveTrackings = liveTrackingManager.fetchLiveTrackerList(ref);
                    for (LiveTracking liveTracking : liveTrackings.getAll()) {
                        // Sessions are compared by user id, so the signed-in user's own session is
                        // skipped. For example, with ids A (self), B and C on one page, only B and
                        // C are kept.
                        if (!liveTracking.getUserRef().getId().equals(userManager.getCurrentUserRef().getId())) {
                            liveTrackingList.add(liveTracking);
                            // Each kept session costs one blocking user fetch on the worker
                            // thread. A failure on any of them aborts the whole load.
                            userList.add(userManager.fetchUser(liveTracking.getUserRef()));
                        }
                    }

                    // A null next-page ref after the last page ends the loop.
                    ref = (LiveTrackingListRef) liveTrackings.getNextPage();
                } while (ref != null);

            } catch (UaException e) {
                uaExceptionHandler.handleError("Error fetching tracking list", e);
                // The returned exception reaches onPostExecute as its result. Any partially filled
                // lists are then ignored, since the error branch never reads them.
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(UaException result) {
            // The swipe spinner is stopped first, so it ends in every outcome, including errors.
            swipeRefreshLayout.setRefreshing(false);

            if (result == null) {
                if (liveTrackingList.isEmpty()) {
                    setupEmptyViewText();
                    showEmptyView();
                } else {
                    showDataView();
                    // The data view is shown before the rows are handed to the adapter; both lists
                    // come from the same task, so they stay aligned.
                    liveTrackingAdapter.addList(liveTrackingList, userList);
                }
            } else {
                emptyView.showNoConnectionMessage();
                showEmptyView();
            }
        }

        @Override
        protected void onFinally() {
            fetchLiveTrackerTask = null;
        }
    }

    private void setupEmptyViewText() {
        emptyView.configureButton(0, null);
        emptyView.configureText(0, com.velvadex.android.R.string.noLiveFriends);
    }

    /**
     * These three helpers each leave exactly one of the swipe layout, empty view and progress bar
     * visible.
     */
    private void showProgressView() {
        swipeRefreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        swipeRefreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showDataView() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public class MyOnItemClickListener implements LiveTrackingItemViewHolder.Listener {

        @Override
        public void onViewItemClick(LiveTracking liveTracking, User user) {
            // A row click opens the detail screen with both the session and its owner, taken from
            // the same adapter position.
            getHostActivity().show(LiveTrackingFragment.class, LiveTrackingFragment.createArgs(liveTracking, user));
        }
    }

    public class MyOnAllClickListener implements LiveTrackingAllViewViewHolder.Listener {

        @Override
        public void onViewAllClick() {
            // "View all" opens the same screen with no session or user arguments.
            getHostActivity().show(LiveTrackingFragment.class, LiveTrackingFragment.createArgs());
        }
    }
}
