/*
 * Holds a workout's summary numbers as boxed values that Gson fills from the "aggregates" JSON
 * object and that WorkoutBuilder sets directly through package access; each getter returns the
 * stored value unchanged. A null means the value was absent from the JSON or never set, so callers
 * must check before unboxing.
 */
package com.ua.zenvenix.workout;

import com.google.gson.annotations.SerializedName;

/**
 * A workout's totals, averages and extremes, in SI units: distance m, times s, energy J, speed
 * m/s, heart rate bpm, cadence rpm, power W. A value the workout does not have is null.
 */
public class WorkoutAggregates
{
    /**
     * WorkoutBuilder.setTotalDistance boxes its double argument, so once set through the builder
     * this is never null.
     */
    @SerializedName("distance_total")
    Double distanceTotal;
    @SerializedName("active_time_total")
    Double activeTimeTotal;
    /**
     * Set together with activeTimeTotal by setTotalTime(active, elapsed); for a 1800 s run with
     * 300 s of pause, setTotalTime(1800, 2100) stores 2100 here and 1800 in activeTimeTotal.
     */
    @SerializedName("elapsed_time_total")
    Double elapsedTimeTotal;
    @SerializedName("metabolic_energy_total")
    Double metabolicEnergyTotal;
    @SerializedName("speed_min")
    Double speedMin;
    @SerializedName("speed_max")
    Double speedMax;
    @SerializedName("speed_avg")
    Double speedAvg;
    @SerializedName("heart_rate_min")
    Integer heartRateMin;
    @SerializedName("heart_rate_max")
    Integer heartRateMax;
    @SerializedName("heart_rate_avg")
    Integer heartRateAvg;
    @SerializedName("cadence_min")
    Integer cadenceMin;
    @SerializedName("cadence_max")
    Integer cadenceMax;
    @SerializedName("cadence_avg")
    Integer cadenceAvg;
    @SerializedName("power_min")
    Double powerMin;
    @SerializedName("power_max")
    Double powerMax;
    @SerializedName("power_avg")
    Double powerAvg;
    @SerializedName("willpower")
    Double willPower;

    /**
     * Package-private, so outside code gets an instance only through Workout.getAggregates, which
     * makes an empty one when none is stored.
     */
    WorkoutAggregates()
    {
    }

    public Double getDistanceTotal()
    {
        return distanceTotal;
    }

    public Double getActiveTimeTotal()
    {
        return activeTimeTotal;
    }

    public Double getElapsedTimeTotal()
    {
        return elapsedTimeTotal;
    }

    public Double getMetabolicEnergyTotal()
    {
        return metabolicEnergyTotal;
    }

    public Double getSpeedMin()
    {
        return speedMin;
    }

    public Double getSpeedMax()
    {
        return speedMax;
    }

    public Double getSpeedAvg()
    {
        return speedAvg;
    }

    public Integer getHeartRateMin()
    {
        return heartRateMin;
    }

    public Integer getHeartRateMax()
    {
        return heartRateMax;
    }

    public Integer getHeartRateAvg()
    {
        return heartRateAvg;
    }

    public Integer getCadenceAvg()
    {
        return cadenceAvg;
    }

    public Double getPowerMin()
    {
        return powerMin;
    }

    public Double getPowerMax()
    {
        return powerMax;
    }

    public Double getPowerAvg()
    {
        return powerAvg;
    }

    public Double getWillPower()
    {
        return willPower;
    }
}
