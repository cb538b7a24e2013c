package com.velvadex.android.dal.workouts;

import android.content.Context;

import com.velvadex.android.dal.Retriever;

import java.util.List;

import javax.inject.Inject;

class RecordTimeSeriesRetriever extends Retriever<String, TimeSeriesResponse, WorkoutManager.RecordTimeSeriesListCallback>
{
	@Inject
	Context appContext;
	@Inject
	WorkoutDatabase workoutDatabase;
	
	//The time range of what this retriever wants to fetch from the database
	//If not set, then the whole time series is fetched
	private long startTime = -1;
	private long endTime = -1;
	
	@Override
	protected TimeSeriesResponse retrieveData(String workoutInfoLocalId)
	{
		TimeSeriesResponse res = new TimeSeriesResponse();
		
		List<TimeSeries> ts;
		
		// A value of -1 marks an unset bound. Both bounds must be set for the ranged query,
		// otherwise the whole series is loaded.
		if (startTime != -1 && endTime != -1)
		{
			ts = workoutDatabase.getTimeSeries(workoutInfoLocalId, startTime, endTime);
		}
		else
		{		
			ts = workoutDatabase.getTimeSeries(workoutInfoLocalId);
		}
		
		res.setTimeSeries(ts);
		
		return res;
	}
	
	/**
	 * Sets the time range of the time series that this retriever should 
	 * fetch from the database.
	 * 
	 * @param startTime earliest timeseries timestamp to return
	 * @param endTime latest timeseries timestamp to return
	 */
	public void setTimeRange(long startTime, long endTime)
	{
		// A negative bound is ignored and the previous range is kept. Reversed bounds are swapped,
		// so (500, 200) stores 200 to 500.
		if (startTime >= 0 && endTime >= 0)
		{
			boolean startIsBeforeEnd = startTime < endTime;
			
			this.startTime = startIsBeforeEnd ? startTime : endTime;
			this.endTime = startIsBeforeEnd ? endTime : startTime;
		}
	}
}
