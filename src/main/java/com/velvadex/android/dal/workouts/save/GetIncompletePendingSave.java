/*
 * Fetches the first incomplete pending save, joined with its workout info, as a Retriever typed to
 * pass one PendingSave to a GetIncompletePendingSaveCallback. SaveManager builds it with new,
 * around its own WorkoutDatabase.
 */
package com.velvadex.android.dal.workouts.save;

import com.velvadex.android.dal.Retriever;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.WorkoutDatabase;

@SuppressWarnings("rawtypes")
class GetIncompletePendingSave extends Retriever<Void, PendingSave, SaveManager.GetIncompletePendingSaveCallback>
{
	private WorkoutDatabase database;

	public GetIncompletePendingSave(WorkoutDatabase workoutDatabase)
	{
		this.database = workoutDatabase;
	}

	@Override
	protected PendingSave retrieveData(Void ignore)
	{
		return database.getFirstIncompletePendingSaveWithWorkoutInfo();
	}

}
