/*
 * Background task that saves each given TimeSeries through the injected WorkoutDatabase, one call
 * per argument in order, and returns no result.
 */
package com.velvadex.android.dal.workouts;

import android.content.Context;

import com.velvadex.android.dal.ExecutorTask;

import javax.inject.Inject;

class AddTimeSeries extends ExecutorTask<TimeSeries, Void, Void>
{
	@Inject
	Context appContext;
	@Inject
	WorkoutDatabase workoutDatabase;
	
	@Override
	protected Void onExecute(TimeSeries... params)
	{
		for (TimeSeries ts : params)
		{
			workoutDatabase.saveTimeSeries(ts);
		}
		return null;
	}
}
