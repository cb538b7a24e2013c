/*
 * Deletes each complete pending save that the database lists, using the inherited deleteSave for
 * every one.
 */
package com.velvadex.android.dal.workouts.save;

import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.WorkoutDatabase;

/**
 * Discards every complete pending save, with its workout and time series.
 */
class DeleteAllCompletePendingSave extends DeletePendingSave
{
    private final WorkoutDatabase database;

    public DeleteAllCompletePendingSave(WorkoutDatabase workoutDatabase)
    {
        super(workoutDatabase);
        this.database = workoutDatabase;
    }

    @Override
    protected Void onExecute(PendingSave... ignore)
    {
        // The passed saves are ignored. The list is read from the database when the task runs, so
        // saves completed after that point are kept.
        for (PendingSave pendingSave : database.getAllCompletePendingSaveWithWorkoutInfo())
        {
            deleteSave(pendingSave);
        }
        return null;
    }
}
