/*
 * Loads every complete pending save with its workout info attached. SaveManager either runs it
 * through the Retriever base with a GetPendingSavesCallback or calls retrieveData directly for a
 * blocking read, so this method ignores its Void argument.
 */
package com.velvadex.android.dal.workouts.save;

import com.velvadex.android.dal.Retriever;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.WorkoutDatabase;

import java.util.List;

@SuppressWarnings("rawtypes")
class GetCompletePendingSaves extends Retriever<Void, List<PendingSave>, SaveManager.GetPendingSavesCallback>
{
	private WorkoutDatabase database;

	public GetCompletePendingSaves(WorkoutDatabase workoutDatabase)
	{
		this.database = workoutDatabase;
	}

	@Override
	protected List<PendingSave> retrieveData(Void ignore)
	{
		return database.getAllCompletePendingSaveWithWorkoutInfo();
	}

}
