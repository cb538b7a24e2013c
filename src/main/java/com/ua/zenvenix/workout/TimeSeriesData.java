package com.ua.zenvenix.workout;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A workout's samples over time. Each sample is an array whose first element is the offset from
 * the workout's start in seconds: distance [t, m], speed [t, m/s], position [t, latitude,
 * longitude] or [t, latitude, longitude, altitude m], heart rate [t, bpm], steps [t, count], power [t, W],
 * cadence [t, rpm].
 */
public class TimeSeriesData
{
    @SerializedName("distance")
    List<double[]> distance;
    @SerializedName("speed")
    List<double[]> speed;
    @SerializedName("position")
    List<double[]> position;
    @SerializedName("heart_rate")
    List<double[]> heartRate;
    @SerializedName("steps")
    List<double[]> steps;
    @SerializedName("power")
    List<double[]> power;
    @SerializedName("cadence")
    List<double[]> cadence;

    TimeSeriesData()
    {
    }

    public List<double[]> getDistanceTimeSeries()
    {
        return orEmpty(distance);
    }

    public List<double[]> getSpeedTimeSeries()
    {
        return orEmpty(speed);
    }

    public List<double[]> getPositionTimeSeries()
    {
        return orEmpty(position);
    }

    public List<double[]> getHeartRateTimeSeries()
    {
        return orEmpty(heartRate);
    }

    public List<double[]> getStepsTimeSeries()
    {
        return orEmpty(steps);
    }

    public List<double[]> getPowerTimeSeries()
    {
        return orEmpty(power);
    }

    public List<double[]> getCadenceTimeSeries()
    {
        return orEmpty(cadence);
    }

    /**
     * Adds one sample to series (made when missing) and returns the series.
     */
    static List<double[]> add(List<double[]> series, double... sample)
    {
        List<double[]> result = series != null ? series : new ArrayList<double[]>();
        result.add(sample);
        return result;
    }

    private static List<double[]> orEmpty(List<double[]> series)
    {
        return series == null ? Collections.<double[]>emptyList() : Collections.unmodifiableList(series);
    }
}
