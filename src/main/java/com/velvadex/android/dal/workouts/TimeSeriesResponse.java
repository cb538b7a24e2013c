/*
 * Result object returned by the time series retrievers. It holds the list of TimeSeries, plus
 * pending and server-error flags that callers can set.
 */
package com.velvadex.android.dal.workouts;

import java.util.List;

public class TimeSeriesResponse 
{
	private boolean isPending;
	private boolean hasServerError;
	
	private List<TimeSeries> timeSeries; 

	///////////////////////////////////////////////////////////////////////////////
	// Pending
	public void setPending(boolean isPending)
	{
		this.isPending = isPending;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Server error
	public boolean hasServerError()
	{
		return hasServerError;
	}
	
	public void setHasServerError(boolean hasServerError)
	{
		this.hasServerError = hasServerError;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Time Series
	public boolean hasTimeSeries()
	{
		// A null list and an empty list both count as having no time series. For example, an empty
		// database result gives false.
		return timeSeries != null && timeSeries.size() > 0;
	}
	
	public List<TimeSeries> getTimeSeries()
	{
		return timeSeries;
	}
	
	public void setTimeSeries(List<TimeSeries> timeSeries)
	{
		this.timeSeries = timeSeries;
	}
}
