package com.ua.zenvenix.user.stats;

import com.google.gson.annotations.SerializedName;

/**
 * Totals of the workouts in one period: distance in meters, duration in seconds, energy in
 * joules.
 */
public class Stats
{
    @SerializedName("distance")
    private double distance;
    @SerializedName("duration")
    private double duration;
    @SerializedName("activity_count")
    private int activityCount;
    @SerializedName("energy")
    private double energy;

    public Double getDistance()
    {
        return distance;
    }

    public Double getDuration()
    {
        return duration;
    }

    public int getActivityCount()
    {
        return activityCount;
    }

    public Double getEnergy()
    {
        return energy;
    }
}
