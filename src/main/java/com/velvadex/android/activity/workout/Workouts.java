/*
 * A fragment that shows the signed-in user's workouts newest first under date headers, loads more
 * pages as the list scrolls, and lets the user select workouts by long press and delete them.
 * Every load starts at loadFirstPage, which builds a fresh TrainingListAdapter and looks up the
 * current user once to build initialEntityList. MyInitialWorkoutPageLoader then fetches page one
 * and installs the endless wrapper. The wrapper fetches later pages through nextEntityList, and
 * AppendAsync turns each page into header and row items. Pull to refresh, results from the detail
 * and edit screens, and finished deletes all start over from loadFirstPage.
 */
package com.velvadex.android.activity.workout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.velvadex.android.activity.components.AbstractItemBase;
import com.velvadex.android.activity.components.MmfItemButton;
import com.velvadex.android.activity.components.MmfItemButtonWorkout;
import com.velvadex.android.activity.components.MmfItemGroup;
import com.velvadex.android.activity.components.MmfItemText;
import com.velvadex.android.activity.components.MmfListAdapter;
import com.velvadex.android.activity.format.DateDurationDistanceSpeedFormat;
import com.velvadex.android.activity.format.WorkoutNameFormat;
import com.velvadex.android.ads.AdsPlacement;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper;
import com.velvadex.android.dal.workouts.save.WorkoutConverter;
import com.velvadex.android.gear.UaExceptionHandler;
import com.mapmyrideplus.android2.R;
import com.melnykov.fab.FloatingActionButton;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.activitytype.ActivityType;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.activitytype.ActivityTypeRef;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutListRef;
import com.ua.zenvenix.workout.WorkoutManager;
import com.ua.zenvenix.workout.WorkoutRef;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class Workouts extends BaseFragment
{
    // members
    private ListView listView;
    /**
     * Kept from onCreateViewSafe so that getPendingView can inflate footer rows later.
     */
    private LayoutInflater inflater;
    /**
     * setInProgress shows this view in place of the list.
     */
    private View inProgressView;

    @Inject
    UserManager userManager;

    @Inject
    WorkoutConverter workoutConverter;

    @Inject
    UaExceptionHandler uaExceptionHandler;

    @Inject
    DateDurationDistanceSpeedFormat dateDurationDistanceSpeedFormat;

    @Inject
    WorkoutNameFormat workoutNameFormat;

    @Inject
    ActivityTypeManager activityTypeManager;

    @Inject
    ActivityTypeManagerHelper activityTypeManagerHelper;

    @Inject
    WorkoutManager workoutManager;

    private MyInitialWorkoutPageLoader myInitialWorkoutPageLoader;

    /**
     * Non-null while a next-page fetch is running; cacheInBackground starts a new fetch only when
     * this is null.
     */
    private MyNextWorkoutPageLoader myNextWorkoutPageLoader;

    /**
     * The query for page one of the current user's workouts, newest first. MyCurrentUserLoader
     * builds it once and later reloads reuse it, so they skip the user lookup.
     */
    private WorkoutListRef initialEntityList;
    /**
     * Points to the page after the last one fetched. It is set from page one only when that page
     * has a next page, and the endless wrapper then advances or clears it; no further fetch starts
     * while it is null.
     */
    private WorkoutListRef nextEntityList;

    /**
     * Becomes true once a first page arrives and is never reset in this class. As a result
     * onResumeSafe loads only until one load succeeds, and later reloads come from refresh, screen
     * results and deletes.
     */
    private boolean firstPageLoaded = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Request request;
    private FloatingActionButton addButton;

    private AudioManager audioManager;

    // adapter
    private TrainingListAdapter listAdapter;
    /**
     * Non-null only while the delete action bar is shown; onBackPressed and hideSelectionMode test
     * it.
     */
    private ActionMode selectionActionMode;

    /**
     * The fragment takes no arguments, so the bundle is empty.
     */
    public static Bundle createArgs()
    {
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Workouts_List";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.workouts, container, false);

        getHostActivity().setContentTitle(com.velvadex.android.R.string.workouts);

        // The banner is set only on a fresh creation, not when the fragment is rebuilt from saved
        // state.
        if(savedInstanceState==null)
        {
            getHostActivity().setBannerAd(AdsPlacement.TRAINING);
        }

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        listView = (ListView) view.findViewById(R.id.trainingList);
        inProgressView = view.findViewById(R.id.mmfprogress);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        addButton = (FloatingActionButton)view.findViewById(R.id.addBtn);

        // Pulling down reloads page one through MyOnRefreshListener.
        swipeRefreshLayout.setOnRefreshListener(new MyOnRefreshListener());

        // These are the four colours the refresh spinner cycles through.
        swipeRefreshLayout.setColorSchemeResources(R.color.primaryDark,
                R.color.brandedTextColor,
                R.color.primary,
                R.color.white);

        addButton.setOnClickListener(new MyOnFabClickListener());

        return view;
    }

    @Override
    public void onResumeSafe()
    {
        // The first load is retried on each resume until one succeeds.
        if (!firstPageLoaded)
        {
            loadFirstPage();
        }
    }

    @Override
    public void onPauseSafe()
    {
        // abort any pending requests
        if (request != null)
        {
            request.cancel();
            request = null;
        }
    }

    /**
     * Shows either the list or the progress view, never both.
     */
    private void setInProgress(boolean inProgress)
    {
        if (inProgress)
        {
            listView.setVisibility(View.GONE);
            inProgressView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            inProgressView.setVisibility(View.GONE);
        }
    }

    private void loadFirstPage()
    {
        // A fresh adapter on every load resets the header flags and the selection. It reaches the
        // ListView only when page one arrives, and meanwhile the progress view hides the old list.
        listAdapter = new TrainingListAdapter(listView);

        setInProgress(true);

        // Without a query, the current user is looked up first and that lookup starts the page
        // loader; with a query, the page loader starts directly.
        if(initialEntityList == null)
        {
            MyCurrentUserLoader currentUserLoader = new MyCurrentUserLoader();
            currentUserLoader.execute();

        }else
        {
            myInitialWorkoutPageLoader = null;
            myInitialWorkoutPageLoader = new MyInitialWorkoutPageLoader();
            myInitialWorkoutPageLoader.execute();
        }

    }

    @Override
    public void onActivityResultSafe(int requestCode, int resultCode, Intent data)
    {
        // Rows are redrawn for every result, whatever the request code.
        if(listAdapter != null)
        {
            listAdapter.notifyDataSetChanged();
        }

        // Code 1 comes from opening a workout's detail and code 2 from the add button. Either one
        // reloads page one on RESULT_OK or RESULT_FIRST_USER; any other result or code only
        // redraws.
        switch (requestCode)
        {
            case 1:
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER)
                {
                    loadFirstPage();
                }
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER)
                {
                    loadFirstPage();
                }
                break;
        }
    }


    /**
     * The list is re-enabled and the spinner stopped in MyInitialWorkoutPageLoader.onPostExecute,
     * whether the page arrives or not.
     */
    private class MyOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener
    {
        @Override
        public void onRefresh()
        {
            //disable list view while refreshing to prevent user
            //from trying to refresh when already doing so
            listView.setEnabled(false);
            // Rebuilds the list from page one instead of appending to the current list.
            loadFirstPage();
        }
    }

    private class MyOnFabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {

            // Request code 2 routes the result to case 2 of onActivityResultSafe.
            getHostActivity().show(WorkoutEditFragment.class,
                    WorkoutEditFragment.createArgs(), Workouts.this, 2);

        }
    }

    // loads the first page of workouts
    private class MyInitialWorkoutPageLoader extends ExecutorTask<Void, Void, EntityList<Workout>> {
        @Override
        protected EntityList<Workout> onExecute(Void... params) {

            // A null query and a failed fetch both return null, which onPostExecute treats as no
            // page. A failure goes to uaExceptionHandler first.
            if (initialEntityList != null)
            {
                try
                {
                    return workoutManager.fetchWorkoutList(initialEntityList);
                }
                catch(UaException e)
                {
                    uaExceptionHandler.handleError(e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(EntityList<Workout> workoutEntityList)
        {
            // A null result leaves firstPageLoaded false, so the next resume retries; a refresh
            // that fails still ends and shows the list again.
            if (workoutEntityList != null)
            {
                firstPageLoaded = true;
                List<Workout> workouts = workoutEntityList.getAll();
                // Each successful first load replaces the ListView's adapter with a new endless
                // wrapper around the fresh adapter, and later pages append to it.
                listView.setAdapter(new TrainingEndlessListAdapterWrapper(listAdapter));
                // AppendAsync builds the rows in the background and hides the progress view when
                // done.
                listAdapter.append(workouts);
                if (workoutEntityList.hasNext())
                {
                    // Only the href of the next page is kept.
                    nextEntityList = new WorkoutListRef(workoutEntityList.getNextPage().getHref());
                }

                // On success setInProgress(false) is left to AppendAsync, so only the spinner and
                // the list's enabled state are reset here.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                    listView.setEnabled(true);
                }
            }
            else if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
                listView.setEnabled(true);
                setInProgress(false);
            }
        }
    }

    private class MyCurrentUserLoader extends ExecutorTask<Void, Void, EntityRef<User>>
    {
        @Override
        protected EntityRef<User> onExecute(Void... params)
        {
            return userManager.getCurrentUserRef();
        }

        @Override
        protected void onPostExecute(EntityRef<User> user)
        {
            // If no user reference comes back, nothing further runs for this load.
            if (user != null)
            {
                // AppendAsync's date headers rely on newest-first order, because each header is
                // added once, before the first workout in its range.
                initialEntityList = WorkoutListRef.getBuilder().setUser(user).setWorkoutOrder(WorkoutListRef.WorkoutOrder.LATEST_FIRST).build();

                myInitialWorkoutPageLoader = null;
                myInitialWorkoutPageLoader = new MyInitialWorkoutPageLoader();
                myInitialWorkoutPageLoader.execute();
            }
        }
    }

    // loads the following pages of workouts
    private class MyNextWorkoutPageLoader extends ExecutorTask<Void, Void, EntityList<Workout>> {
        @Override
        protected EntityList<Workout> onExecute(Void... params) {

            // Failures are handled as in the initial loader, and a null result tells
            // cacheInBackground there is nothing more to load.
            if(nextEntityList != null)
            {
                try
                {
                    return workoutManager.fetchWorkoutList(nextEntityList);
                }
                catch(UaException e)
                {
                    uaExceptionHandler.handleError(e);
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(EntityList<Workout> workoutEntityList) {
            super.onPostExecute(workoutEntityList);
            // Clearing the field lets cacheInBackground start the next fetch; until then it won't
            // start a second one.
            myNextWorkoutPageLoader = null;
        }
    }

    // adapters
    protected class TrainingListAdapter extends MmfListAdapter implements
            MmfItemButton.OnClickListener<Workout>, MmfItemButton.OnLongClickListener<Workout>, MmfItemButtonWorkout.WorkoutSelectionManager
    {

        /**
         * Header boundaries in epoch milliseconds, worked out once when the adapter is built. They
         * keep their values until the next loadFirstPage creates a new adapter.
         */
        private long lastWeekStartDate;
        private long lastThirtyDaysStartDate;
        private long olderDate;

        /**
         * Each flag records that its header has already been added. The flags live on the adapter
         * rather than per page, so a date range split across two pages still gets one header.
         */
        private boolean usedThisWeek = false;
        private boolean usedLastWeek = false;
        private boolean usedThirtyDays = false;
        private boolean usedOlder = false;
        private boolean selectionMode = false;
        /**
         * The workouts picked in selection mode; the set is cleared when selection ends.
         */
        private Set<Workout> selectedWorkouts = new HashSet<Workout>();

        public TrainingListAdapter(ListView listView)
        {
            super(getActivity(), listView, 2);
            loadHeaderDates();
        }


        /**
         * Weeks start on Sunday at midnight, whatever the default locale. Example, on a Wednesday
         * at 15:00: lastWeekStartDate is this Sunday 00:00, lastThirtyDaysStartDate the Sunday
         * before at 00:00, and olderDate is 30 days before now.
         */
        private void loadHeaderDates()
        {
            Calendar cal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            Date date = cal.getTime();
            lastWeekStartDate = date.getTime();

            cal.setTime(date);
            // Going seven days back from this Sunday gives the start of last week.
            cal.add(Calendar.DAY_OF_YEAR, -7);

            date = cal.getTime();
            lastThirtyDaysStartDate = date.getTime();

            cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, -30);
            date = cal.getTime();
            olderDate = date.getTime();
        }

        /**
         * A null page only hides the progress view. An empty page still runs AppendAsync, which
         * may then show the no-workouts row.
         */
        public void append(List<Workout> page)
        {
            if(page!=null)
            {
                AppendAsync loader = new AppendAsync(page);
                // One page at a time, in the order the pages came, so rows and headers stay
                // newest first while the next page loads.
                loader.executeSerial();
            }
            else
            {
                setInProgress(false);
            }
        }

        protected class AppendAsync extends ExecutorTask<Void, Void, List<AbstractItemBase>>
        {
            private List<Workout> workoutPage;

            public AppendAsync(List<Workout> workoutPage)
            {
                this.workoutPage = workoutPage;
            }

            /**
             * Builds the header and row items for one page, in page order. It returns null if the
             * fragment is no longer added, and an empty list for an empty page.
             */
            @Override
            protected List<AbstractItemBase> onExecute(Void... voids)
            {
                List<AbstractItemBase> answer = null;

                if(isAdded())
                {
                    answer = new ArrayList<>();
                    int size = workoutPage.size();

                    if(size>0)
                    {
                        for (int i = 0; i < size; i++)
                        {
                            Workout workout = workoutPage.get(i);
                            long date = workout.getStartTime().getTime();

                            // The chain adds at most one header before each workout, and only the
                            // first time its range is seen. Example, on a Wednesday with rows from
                            // Tuesday, last Friday and twenty days ago: Tuesday is after this
                            // Sunday, so it gets headerThisWeek. Friday falls between the two
                            // Sundays and gets headerLastWeek. Twenty days ago is at or before
                            // last Sunday and after now minus 30 days, so it gets
                            // headerLastThirtyDays. A second Tuesday row gets no header.
                            if(!usedThisWeek && date > lastWeekStartDate)
                            {
                                answer.add(new MmfItemGroup(Workouts.this.getContext(), getString(com.velvadex.android.R.string.headerThisWeek)));
                                usedThisWeek = true;

                            }else if(!usedLastWeek && date <= lastWeekStartDate && date > lastThirtyDaysStartDate)
                            {
                                answer.add(new MmfItemGroup(Workouts.this.getContext(), getString(com.velvadex.android.R.string.headerLastWeek)));
                                usedLastWeek = true;

                            }else if(!usedThirtyDays && date <= lastThirtyDaysStartDate && date > olderDate)
                            {
                                answer.add(new MmfItemGroup(Workouts.this.getContext(), getString(com.velvadex.android.R.string.headerLastThirtyDays)));
                                usedThirtyDays = true;

                            }else if(!usedOlder && date <= olderDate)
                            {
                                answer.add(new MmfItemGroup(Workouts.this.getContext(), getString(com.velvadex.android.R.string.headerOlder)));
                                usedOlder = true;
                            }

                            try
                            {
                                // The activity type is fetched for each row. If the fetch fails,
                                // the workout is logged and left out of the list, though a header
                                // already added for it stays.
                                ActivityType activity = activityTypeManager.fetchActivityType(ActivityTypeRef.getBuilder().setActivityTypeId(workout.getActivityTypeRef().getId()).build());

                                // A workout with no name is rebuilt with a past-tense name from
                                // workoutNameFormat, and the row shows that rebuilt copy.
                                if(workout.getName() == null || workout.getName().isEmpty())
                                {
                                    workout = workoutManager.getWorkoutBuilderUpdate(workout, false)
                                            .setName(workoutNameFormat.getNamePastTense(workout)).build();
                                }

                                // The adapter is passed three times: as click listener, as
                                // long-click listener and as selection manager.
                                MmfItemButtonWorkout buttonItem = new MmfItemButtonWorkout(TrainingListAdapter.this.context, workout, activity, activityTypeManagerHelper, dateDurationDistanceSpeedFormat, TrainingListAdapter.this, TrainingListAdapter.this, TrainingListAdapter.this);
                                answer.add(buttonItem);
                            }
                            catch(UaException e)
                            {
                                MmfLogger.error("error fetching activity type", e);
                            }

                        }
                    }
                }

                return answer;
            }

            @Override
            protected void onPostExecute(List<AbstractItemBase> result)
            {
                // verify that the fragment is still active before continuing
                if ( isAdded() )
                {
                    // This runs only while the fragment is added.
                    TrainingListAdapter.this.items.addAll(result);
                    // The size is checked after adding, so the no-workouts row appears only when
                    // the list is still empty, for example after an empty first page.
                    if (TrainingListAdapter.this.items.size() == 0)
                    {
                        MmfItemText textItem = new MmfItemText(TrainingListAdapter.this.context, getString(com.velvadex.android.R.string.noWorkouts));
                        TrainingListAdapter.this.items.add(textItem);
                    }
                    TrainingListAdapter.this.notifyDataSetChanged();
                    // This reveals the list that loadFirstPage hid behind the progress view.
                    setInProgress(false);
                }
            }
        }

        @Override
        public boolean onClick(View view, Workout workout)
        {
            // In selection mode a tap toggles the workout, and removing the last one leaves
            // selection mode. Otherwise the tap opens the detail screen with request code 1, which
            // onActivityResultSafe handles. Every tap is reported as handled.
            if(selectionMode)
            {
                //item has already been selected
                if(selectedWorkouts.contains(workout))
                {
                    selectedWorkouts.remove(workout);

                    if(selectedWorkouts.size() == 0)
                        hideSelectionMode();

                }else //item not selected yet
                {
                    selectedWorkouts.add(workout);
                }
                notifyDataSetChanged();
            }else //go to full screen
            {
                getHostActivity().show(WorkoutDetailFragment.class, WorkoutDetailFragment.createArgs(workout), Workouts.this, 1);

            }
            return true;
        }

        public void enableItemSelection()
        {
            selectionMode = true;
        }

        public void disableItemSelection()
        {
            selectedWorkouts.clear();
            selectionMode = false;
        }

        public Set<Workout> getSelectedWorkouts()
        {
            return selectedWorkouts;
        }

        @Override
        public boolean onLongClick(View view, Workout workout)
        {
            // Only the first long press starts selection and selects its workout. Later long
            // presses are not consumed, and taps do the toggling instead.
            if(selectionMode) {
                //do nothing, item has already been long clicked
                return false;

            }else //enter selection mode
            {
                showSelectionMode();
                selectedWorkouts.add(workout);
                notifyDataSetChanged();
                return true;
            }
        }

        @Override
        public boolean isSelectionMode()
        {
            return selectionMode;
        }

        @Override
        public boolean isSelected(Workout workout)
        {
            return selectedWorkouts.contains(workout);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Back first closes selection mode; the default handling runs only when no selection mode
        // is active.
        if(selectionActionMode != null)
        {
            hideSelectionMode();
            return true;
        }
        return super.onBackPressed();
    }

    private void showSelectionMode()
    {
        // The callback builds the delete menu, and the adapter then switches taps to toggling.
        selectionActionMode = getHostActivity().startSupportActionMode(new MySelectionActionModeCallback());
        listAdapter.enableItemSelection();
    }

    private void hideSelectionMode()
    {
        // finish makes the action mode call onDestroyActionMode, which also clears the selection
        // and restores the toolbar.
        if(selectionActionMode != null)
        {
            selectionActionMode.finish();
            selectionActionMode = null;
        }

        // This runs even without an action mode, so the selection is emptied on every call.
        listAdapter.disableItemSelection();
    }

    protected final class MySelectionActionModeCallback implements ActionMode.Callback
    {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
        {
            // The toolbar is hidden while the action bar is shown and made visible again in
            // onDestroyActionMode.
            getHostActivity().getToolbar().setVisibility(View.GONE);

            // onActionItemClicked treats item id 1 as delete.
            menu.add(0, 1, 0, getString(com.velvadex.android.R.string.delete)).setIcon(R.drawable.ic_action_trash);
            MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItem.SHOW_AS_ACTION_ALWAYS);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
        {
            // The menu is never changed after creation, so false reports no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
        {
            int id = menuItem.getItemId();
            boolean handled = false;

            if (id == 1)
            {
                deleteSelection();
                handled = true;

            }

            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode)
        {
            getHostActivity().getToolbar().setVisibility(View.VISIBLE);
            // This runs however the mode ends, so the state is reset here as well as in
            // hideSelectionMode.
            selectionActionMode = null;

            listAdapter.disableItemSelection();
            listAdapter.notifyDataSetChanged();
        }
    }

    private void deleteSelection()
    {
        // The set is copied first because hideSelectionMode clears the adapter's set; without the
        // copy, the array below would come out empty.
        Set<Workout> selection = new HashSet<>(listAdapter.getSelectedWorkouts());
        setInProgress(true);
        hideSelectionMode();

        Iterator<Workout> it = selection.iterator();
        int counter = 0;
        // Holds one reference per selected workout; getRef is cast to WorkoutRef.
        WorkoutRef[] ids = new WorkoutRef[selection.size()];
        while(it.hasNext())
        {
            Workout workout = it.next();
            WorkoutRef id = (WorkoutRef) workout.getRef();
            ids[counter] = id;
            counter++;
        }

        MyDeleteWorkoutTask task = new MyDeleteWorkoutTask();
        task.execute(ids);
    }

    private final class MyDeleteWorkoutTask extends ExecutorTask<WorkoutRef, Void, Set<UaException.Code>>
    {

        @Override
        protected Set<UaException.Code> onExecute(WorkoutRef... params)
        {
            // Stays null when every delete succeeds; otherwise it holds each distinct error code
            // once.
            Set<UaException.Code> errors = null;

            // A failed delete is logged and the loop goes on with the rest.
            for(WorkoutRef id : params)
            {
                try
                {
                    workoutManager.deleteWorkout(id);
                }
                catch(UaException e)
                {
                    MmfLogger.error("Error deleting workout " + id.getId(), e);

                    if (errors==null)
                    {
                        errors = new HashSet<>();
                    }
                    errors.add(e.getCode());
                }
            }
            return errors;
        }

        @Override
        protected void onPostExecute(Set<UaException.Code> errors)
        {
            setInProgress(false);
            // Page one is reloaded after any outcome. The analytics event below is sent once per
            // batch, whether or not any delete failed.
            loadFirstPage();

            // initiate track of delete
            analytics.trackGenericEvent(
                    AnalyticsManager.EventCategory.WORKOUT, "Workout Deleted", "From List",
                    getClass().getName());

            // Any failure shows a single dialog, and it carries the fixed number 400 rather than
            // the collected codes.
            if (errors != null)
            {
                displayError(400);
            }

        }

        private void displayError(int errorCode)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(getString(com.velvadex.android.R.string.webViewErrorTitle));
            // The number is appended directly after the generic internet error text.
            alertDialog.setMessage(getString(com.velvadex.android.R.string.genericInternetError) + String.valueOf(errorCode));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.velvadex.android.R.string.ok), (DialogInterface.OnClickListener) null);
            getHostActivity().showDialogNowOrOnResume(alertDialog);
        }
    }

    protected class TrainingEndlessListAdapterWrapper extends EndlessAdapter
    {
        private List<Workout> workoutsPage;

        public TrainingEndlessListAdapterWrapper(ListAdapter wrapped)
        {
            super(getActivity(), wrapped, 0);
        }

        @Override
        protected boolean cacheInBackground() throws Exception
        {
            // Returns true only when this call fetched a page and that page has a next one. When
            // no fetch starts, because there is no next page or one is already running, it reports
            // no more data.
            boolean hasMore = false;
            EntityList<Workout> workoutPage = null;

            if(nextEntityList != null && myNextWorkoutPageLoader == null)
            {
                myNextWorkoutPageLoader = new MyNextWorkoutPageLoader();
                // This call blocks until the loader finishes; EndlessAdapter runs
                // cacheInBackground off the main thread.
                workoutPage = myNextWorkoutPageLoader.execute().get();
                if (workoutPage == null)
                {
                    // A failed fetch stops further loading and leaves nextEntityList unchanged.
                    return false;
                }

                List<Workout> workouts = workoutPage.getAll();
                // The page is copied into a new list, held until appendCachedData hands it over.
                workoutsPage = new ArrayList<Workout>();

                for(Workout workout : workouts)
                {
                    workoutsPage.add(workout);
                }

                // Either move on to the following page, or clear the reference so no further fetch
                // starts.
                if (workoutPage.hasNext())
                {
                    nextEntityList = new WorkoutListRef(workoutPage.getNextPage().getHref());
                }else{
                    nextEntityList = null;
                }

            }

            if(workoutPage != null && workoutPage.hasNext())
            {
                hasMore = true;
            }

            return hasMore;
        }

        @Override
        protected void appendCachedData() {
            // The page is handed over once and then cleared, so a later call with nothing fetched
            // appends nothing. It goes through AppendAsync, so headers carry on from the flags
            // that earlier pages set.
            if (workoutsPage != null) {
                listAdapter.append(workoutsPage);
                workoutsPage = null;
            }
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            // This row is shown at the end of the list while the next page loads, using the
            // inflater saved in onCreateViewSafe.
            return inflater.inflate(R.layout.loading_footer, null);
        }
    };

}
