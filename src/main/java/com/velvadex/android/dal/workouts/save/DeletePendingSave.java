/*
 * Deletes pending saves in the background. For each given pending save it looks up the stored row
 * by the save's workout info and deletes that row. Only when the delete removed at least one row
 * does it also remove that workout's time series and its workout info. It then reports to an
 * optional callback, and when no callback is set the outcome is dropped.
 */
package com.velvadex.android.dal.workouts.save;

import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.velvadex.android.dal.workouts.WorkoutInfo;

@SuppressWarnings("rawtypes")
class DeletePendingSave extends ExecutorTask<PendingSave, Void, Void>
{

	private WorkoutDatabase database;
	private SaveManager.DeletePendingSaveCallback callback;

	public DeletePendingSave(WorkoutDatabase workoutDatabase)
	{
		this.database = workoutDatabase;
	}

	@Override
	protected Void onExecute(PendingSave... pendingSaves)
	{
		for (PendingSave pendingSave : pendingSaves)
		{
			deleteSave(pendingSave);
		}
		return null;
	}

	protected void deleteSave(PendingSave pendingSave)
	{
		WorkoutInfo workoutInfo = pendingSave.getWorkoutInfo();
		if (workoutInfo != null)
		{
			PendingSave dbPendingSave = database.getPendingSaveByWorkoutInfo(workoutInfo);
			if (dbPendingSave != null)
			{
				// A count of zero means the row was already gone, so the time series and workout
				// info are left untouched.
				int rowCount = database.deletePendingSave(dbPendingSave);
				if (rowCount > 0)
				{
					database.deleteTimeSeries(workoutInfo.getLocalId());
					database.deleteWorkoutInfo(workoutInfo);
				}
			}
		}
	}

	public void setCallback(SaveManager.DeletePendingSaveCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(Void ignore)
	{
		if (callback != null)
		{
			callback.onSuccess();
		}
	}

	@Override
	protected void onException(Exception ex)
	{
		if (callback != null)
		{
			callback.onFailed();
		}
	}

}
