/*
 * Retriever that loads every stored time series for a workout from the injected WorkoutDatabase,
 * keyed by the workout's local id, and wraps the list in a TimeSeriesResponse with no pending or
 * error flags set.
 */
package com.velvadex.android.dal.workouts;

import com.velvadex.android.api.CustomUrlBuilder;
import com.velvadex.android.dal.Retriever;

import java.util.List;

import javax.inject.Inject;

public class TimeSeriesRetriever extends Retriever<WorkoutInfo, TimeSeriesResponse, Object>
{
	@Inject
	WorkoutDatabase workoutDatabase;
	@Inject
	CustomUrlBuilder customUrlBuilder;
	
	@Inject
	public TimeSeriesRetriever()
	{
	}

	@Override
	public TimeSeriesResponse retrieveData(WorkoutInfo workout)
	{
		// The workout must be non-null, since its local id is read directly.
		return getTimeSeriesFromDatabase(workout.getLocalId());
	}

	protected TimeSeriesResponse getTimeSeriesFromDatabase(String workoutInfoLocalId)
	{
		TimeSeriesResponse res = new TimeSeriesResponse();
		List<TimeSeries> ts = workoutDatabase.getTimeSeries(workoutInfoLocalId);
		res.setTimeSeries(ts);
		
		return res;
	}
}
