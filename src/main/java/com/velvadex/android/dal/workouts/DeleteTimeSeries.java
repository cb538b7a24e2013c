/*
 * Background task that deletes the stored time series for each workout-info local id it is given,
 * one database call per id, and returns nothing.
 */
package com.velvadex.android.dal.workouts;

import android.content.Context;

import com.velvadex.android.dal.ExecutorTask;

import javax.inject.Inject;

class DeleteTimeSeries extends ExecutorTask<String, Void, Void>
{
	@Inject
	Context appContext;
	@Inject
	WorkoutDatabase workoutDatabase;
	
	@Override
	protected Void onExecute(String... params)
	{
		// A null varargs array and null ids are both skipped, so a call with no usable ids does no
		// database work.
		if (params != null)
		{
			for (String workoutInfoLocalId : params)
			{
				if (workoutInfoLocalId != null)
				{
					workoutDatabase.deleteTimeSeries(workoutInfoLocalId);
				}
			}
		}
		return null;
	}
}
