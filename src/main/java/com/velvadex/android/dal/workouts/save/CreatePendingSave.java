/*
 * Writes a workout info and its pending save in onExecute and reports the outcome to an optional
 * callback. The callback gets onSuccess from onPostExecute and onFailed from onException. The
 * static store method is the write step that CreateAndSavePendingSave also calls.
 */
package com.velvadex.android.dal.workouts.save;

import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.velvadex.android.dal.workouts.WorkoutInfo;

import javax.inject.Inject;

/**
 * Stores a workout and its pending save, without uploading it.
 */
class CreatePendingSave extends ExecutorTask<Void, Void, Void>
{
    @Inject
    WorkoutDatabase workoutDatabase;

    private PendingSave pendingSave;
    private WorkoutInfo workoutInfo;
    private SaveManager.CreatePendingSaveCallback callback;

    /**
     * Stores the workout info, then the pending save linked to it.
     */
    static void store(WorkoutDatabase workoutDatabase, PendingSave pendingSave, WorkoutInfo workoutInfo)
    {
        // The workout info is written first, so the pending save is linked to an object that is
        // already stored when the pending save itself is written.
        workoutDatabase.saveWorkoutInfo(workoutInfo);
        pendingSave.setWorkoutInfo(workoutInfo);
        workoutDatabase.savePendingSave(pendingSave);
    }

    public void setPendingSave(PendingSave pendingSave)
    {
        this.pendingSave = pendingSave;
    }

    public void setWorkoutInfo(WorkoutInfo workoutInfo)
    {
        this.workoutInfo = workoutInfo;
    }

    public void setCallback(SaveManager.CreatePendingSaveCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected Void onExecute(Void... params)
    {
        store(workoutDatabase, pendingSave, workoutInfo);
        return null;
    }

    @Override
    protected void onPostExecute(Void ignore)
    {
        // Without a callback, both success and failure go unreported.
        if (callback != null)
        {
            callback.onSuccess();
        }
    }

    @Override
    protected void onException(Exception e)
    {
        if (callback != null)
        {
            callback.onFailed();
        }
    }
}
