/*
 * Builds the workout history list for a shoe. In the background it merges workouts still pending
 * upload with those fetched from the server under the given cache policy. The merged list is
 * sorted newest first, and each workout becomes an AtlasShoeWorkout carrying distance, cadence,
 * name, date, activity icon and active time. onPostExecute passes that list and any stored fetch
 * exception to the callback. A failed server fetch yields an empty list plus the exception.
 */
package com.velvadex.android.device.atlas.shoehome;

import com.velvadex.android.R;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.dal.workouts.pending.ActivityTypeManagerHelper;
import com.velvadex.android.dal.workouts.pending.PendingWorkoutManager;
import com.ua.qualevel.control.shoehome.AtlasShoe;
import com.ua.qualevel.control.shoehome.AtlasShoeWorkout;
import com.ua.qualevel.control.shoehome.AtlasShoeWorkoutCallback;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.activitytype.ActivityType;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.cache.CachePolicy;
import com.ua.zenvenix.user.UserManager;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutListRef;
import com.ua.zenvenix.workout.WorkoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkoutExecutorTask extends ExecutorTask<AtlasShoe, Void, ArrayList<AtlasShoeWorkout>> {
    private static final String TAG = WorkoutExecutorTask.class.getSimpleName();

    private WorkoutManager workoutManager;
    private ActivityTypeManager activityTypeManager;
    private ActivityTypeManagerHelper activityTypeManagerHelper;
    private AtlasShoeWorkoutCallback callback;
    private UserManager userManager;
    /**
     * Set only when the workout list fetch fails; failed activity type lookups are not recorded
     * here.
     */
    private UaException exception;
    /**
     * Passed to fetchWorkoutList and logged by name at start and finish.
     */
    private CachePolicy cachePolicy;
    private PendingWorkoutManager pendingWorkoutManager;

    public WorkoutExecutorTask(WorkoutManager workoutManager, PendingWorkoutManager pendingWorkoutManager, ActivityTypeManagerHelper activityManagerHelper,
                               ActivityTypeManager activityTypeManager, UserManager userManager, AtlasShoeWorkoutCallback callback, CachePolicy cachePolicy) {
        this.workoutManager = workoutManager;
        this.activityTypeManagerHelper = activityManagerHelper;
        this.activityTypeManager = activityTypeManager;
        this.userManager = userManager;
        this.callback = callback;
        this.cachePolicy = cachePolicy;
        this.pendingWorkoutManager = pendingWorkoutManager;
    }

    @Override
    protected ArrayList<AtlasShoeWorkout> onExecute(AtlasShoe... atlasShoes) {
        MmfLogger.info(TAG + " WorkoutExecutorTask Started: " + cachePolicy.name());
        AtlasShoe atlasShoe = atlasShoes[0];

        //Get unsynced workouts
        List<Workout> unSyncedWorkouts = pendingWorkoutManager.getRecentlySavedWorkouts();
        MmfLogger.info(TAG + " # Total UnSynced Workouts: " + unSyncedWorkouts.size());

        //Get Retrieved Workouts
        WorkoutListRef workoutListRef = AtlasShoeWorkoutUtil.getWorkoutListRef(atlasShoe, userManager.getCurrentUserRef());
        List<Workout> workouts;


        EntityList<Workout> retrievedWorkouts;
        try {
            retrievedWorkouts = workoutManager.fetchWorkoutList(workoutListRef, cachePolicy);
        } catch (UaException e) {
            MmfLogger.error(TAG + ": Error fetching workouts for AtlasShoe " + e.getMessage());
            exception = e;

            // The unsynced workouts fetched above are dropped too, so the callback gets an empty
            // list together with the exception.
            return new ArrayList<>();
        }
        MmfLogger.info(TAG + " # Total Retrieved Workouts: " + retrievedWorkouts.getAll().size());

        //Add retrieved and unsyncedworkouts together and sort
        workouts = new ArrayList<>();
        if (retrievedWorkouts != null) {
            workouts.addAll(retrievedWorkouts.getAll());
        }
        // Both lists are appended as they are, with no check for a workout present in both.
        workouts.addAll(unSyncedWorkouts);
        WorkoutComparator comparator = new WorkoutComparator();
        // Sorting happens before conversion because the comparator reads each Workout's start
        // time.
        Collections.sort(workouts, comparator);
        ArrayList<AtlasShoeWorkout> atlasShoeWorkouts = new ArrayList<>();

        for (Workout workout : workouts) {
            // Each workout triggers its own activity type fetch inside buildAtlasWorkout.
            atlasShoeWorkouts.add(buildAtlasWorkout(workout));
        }
        MmfLogger.info(TAG + " WorkoutExecutorTask Finished: " + cachePolicy.name() + " # Total Workouts: " + atlasShoeWorkouts.size());
        return atlasShoeWorkouts;
    }

    @Override
    protected void onPostExecute(ArrayList<AtlasShoeWorkout> atlasShoeWorkouts) {
        super.onPostExecute(atlasShoeWorkouts);
        callback.onShoeWorkoutsRetrieved(atlasShoeWorkouts, exception);
    }

    private AtlasShoeWorkout buildAtlasWorkout(Workout workout) {
        AtlasShoeWorkout atlasShoeWorkout = new AtlasShoeWorkout();
        // A null workout yields an AtlasShoeWorkout with nothing set.
        if (workout != null) {
            if (workout.getAggregates() != null) {
                // A null distance or cadence aggregate becomes 0 rather than leaving the field
                // unset.
                atlasShoeWorkout.setTotalDistance(workout.getAggregates().getDistanceTotal() == null ? 0 : workout.getAggregates().getDistanceTotal().doubleValue());
                atlasShoeWorkout.setCadence(workout.getAggregates().getCadenceAvg() == null ?  0 : workout.getAggregates().getCadenceAvg().intValue());
            }

            atlasShoeWorkout.setName(workout.getName());
            if (workout.getStartTime() != null) {
                // The date is stored as epoch milliseconds; a null start time leaves it at the
                // default.
                atlasShoeWorkout.setDate(workout.getStartTime().getTime());
            }

            try {
                // A failed lookup falls back to the generic activity_any drawable, so one bad
                // activity type does not stop the list from being built.
                ActivityType activityType = activityTypeManager.fetchActivityType(workout.getActivityTypeRef());
                atlasShoeWorkout.setActivityIconResource(activityTypeManagerHelper.getCustomImageResourceId(activityType));
            } catch (UaException e) {
                MmfLogger.error(TAG + "- Error fetching activity type: " + e.getMessage());
                atlasShoeWorkout.setActivityIconResource(R.drawable.activity_any);
            }

            if (workout.getAggregates() != null) {
                // A missing active time becomes 0, like distance and cadence above.
                atlasShoeWorkout.setTime(workout.getAggregates().getActiveTimeTotal() == null ? 0 : workout.getAggregates().getActiveTimeTotal().longValue());
            }
        }

        return atlasShoeWorkout;
    }

    /**
     * Orders workouts by start time, latest first.
     */
    private static class WorkoutComparator implements Comparator<Workout> {
        /* HIGHEST --> LOWEST */
        @Override
        public int compare(Workout w1, Workout w2) {
            // Equal times give 0, and an earlier w1 gives 1 so it sorts after w2. For example, w1
            // at 10:00 and w2 at 12:00 gives 1, and the list reads w2, then w1.
            return (w1.getStartTime().equals(w2.getStartTime()) ? 0 :
                    (w1.getStartTime().before(w2.getStartTime()) ?  1 : -1));
        }
    }
}
