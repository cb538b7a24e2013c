/*
 * Collects a workout's fields, totals and time series events on a private Workout that is always a
 * copy, so it shares no state with the source workout or with any built result. Setters write the
 * package-private fields directly and return the builder for chaining. Totals go through
 * aggregates() and events through series(), which create those parts on first use. build() hands
 * out a fresh JSON copy of what has been collected.
 */
package com.ua.zenvenix.workout;

import com.ua.zenvenix.activitystory.Attachment;
import com.ua.zenvenix.activitytype.ActivityTypeRef;
import com.ua.zenvenix.gear.user.UserGearRef;
import com.ua.zenvenix.internal.Json;
import com.ua.zenvenix.privacy.Privacy;
import com.ua.zenvenix.route.RouteRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Makes a new workout, or a changed copy of one (WorkoutManager.getWorkoutBuilderCreate and
 * getWorkoutBuilderUpdate). Values are in SI units as in WorkoutAggregates; event times are
 * seconds from the start. build() may be called more than once; each call gives a new copy.
 */
public class WorkoutBuilder
{
    private final Workout workout;

    WorkoutBuilder(Workout source, boolean replaceTimeSeries)
    {
        // Json.copy gives an independent object, so edits never change the workout passed to
        // getWorkoutBuilderUpdate; with no source the builder starts from an empty Workout whose
        // id is null and whose aggregates already exist.
        workout = source != null ? Json.copy(source, Workout.class) : new Workout();
        if (replaceTimeSeries)
        {
            // Clearing both makes Workout.hasTimeSeries() answer false until the first add...Event
            // call, which starts a new series through series().
            workout.timeSeriesData = null;
            workout.hasTimeSeries = null;
        }
    }

    public WorkoutBuilder setName(String name)
    {
        workout.name = name;
        return this;
    }

    public WorkoutBuilder setNotes(String notes)
    {
        workout.notes = notes;
        return this;
    }

    public WorkoutBuilder setPrivacy(Privacy.Level privacy)
    {
        workout.privacy = privacy;
        return this;
    }

    public WorkoutBuilder setRouteRef(RouteRef route)
    {
        // A null ref clears the stored id; the activity type, gear and time zone setters do the
        // same.
        workout.routeId = route == null ? null : route.getId();
        return this;
    }

    /**
     * Adds an attachment of the type, its file to be uploaded once the workout is stored.
     */
    public WorkoutBuilder addAttachment(Attachment.Type type)
    {
        // The list is made on first use, so a workout never given an attachment keeps a null list;
        // each call adds another entry, even for a type already added.
        if (workout.attachments == null)
        {
            workout.attachments = new ArrayList<Attachment>();
        }
        workout.attachments.add(new Attachment(type));
        return this;
    }

    public WorkoutBuilder setActivityType(ActivityTypeRef activityType)
    {
        workout.activityTypeId = activityType == null ? null : activityType.getId();
        return this;
    }

    public WorkoutBuilder setStartTime(Date startTime)
    {
        workout.startTime = startTime;
        return this;
    }

    public WorkoutBuilder setCreateTime(Date createTime)
    {
        workout.createdTime = createTime;
        return this;
    }

    public WorkoutBuilder setTimeZone(TimeZone timeZone)
    {
        workout.timeZone = timeZone == null ? null : timeZone.getID();
        return this;
    }

    /**
     * @param referenceKey the app's own id of the workout (its local id)
     */
    public WorkoutBuilder setReferenceKey(String referenceKey)
    {
        workout.referenceKey = referenceKey;
        return this;
    }

    public WorkoutBuilder setUserGear(UserGearRef userGear)
    {
        workout.userGearId = userGear == null ? null : userGear.getId();
        return this;
    }

    /**
     * @param active  seconds of activity
     * @param elapsed seconds from start to end
     */
    public WorkoutBuilder setTotalTime(double active, double elapsed)
    {
        // For example, setTotalTime(1800, 2100) records 1800 s active and 2100 s elapsed.
        aggregates().activeTimeTotal = active;
        aggregates().elapsedTimeTotal = elapsed;
        return this;
    }

    public WorkoutBuilder setTotalDistance(double meters)
    {
        aggregates().distanceTotal = meters;
        return this;
    }

    public WorkoutBuilder setMetabolicEnergyTotal(Double joules)
    {
        aggregates().metabolicEnergyTotal = joules;
        return this;
    }

    public WorkoutBuilder setWillPower(double willPower)
    {
        aggregates().willPower = willPower;
        return this;
    }

    public WorkoutBuilder setSpeedAggregates(Double min, Double max, Double avg)
    {
        // Each argument replaces its field even when null, so passing null for one of the three
        // clears that value; the other grouped setters behave the same.
        aggregates().speedMin = min;
        aggregates().speedMax = max;
        aggregates().speedAvg = avg;
        return this;
    }

    public WorkoutBuilder setHeartRateAggregates(Integer min, Integer max, Integer avg)
    {
        aggregates().heartRateMin = min;
        aggregates().heartRateMax = max;
        aggregates().heartRateAvg = avg;
        return this;
    }

    public WorkoutBuilder setCadenceAggregates(Integer min, Integer max, Integer avg)
    {
        aggregates().cadenceMin = min;
        aggregates().cadenceMax = max;
        aggregates().cadenceAvg = avg;
        return this;
    }

    public WorkoutBuilder setPowerAggregates(Double min, Double max, Double avg)
    {
        aggregates().powerMin = min;
        aggregates().powerMax = max;
        aggregates().powerAvg = avg;
        return this;
    }

    public WorkoutBuilder addDistanceEvent(double time, double meters)
    {
        // The result of TimeSeriesData.add replaces the field, and series() is read first so the
        // workout is marked as having time series.
        series().distance = TimeSeriesData.add(series().distance, time, meters);
        return this;
    }

    public WorkoutBuilder addSpeedEvent(double time, double metersPerSecond)
    {
        series().speed = TimeSeriesData.add(series().speed, time, metersPerSecond);
        return this;
    }

    /**
     * @param altitude meters, or null when unknown
     */
    public WorkoutBuilder addPositionEvent(double time, Double altitude, double latitude, double longitude)
    {
        // With no altitude the point gets two values, latitude then longitude; otherwise altitude
        // follows them as a third.
        series().position = altitude == null
                ? TimeSeriesData.add(series().position, time, latitude, longitude)
                : TimeSeriesData.add(series().position, time, latitude, longitude, altitude);
        return this;
    }

    public WorkoutBuilder addHeartRateEvent(double time, int bpm)
    {
        series().heartRate = TimeSeriesData.add(series().heartRate, time, bpm);
        return this;
    }

    public WorkoutBuilder addStepsEvent(double time, int steps)
    {
        series().steps = TimeSeriesData.add(series().steps, time, steps);
        return this;
    }

    public WorkoutBuilder addPowerEvent(double time, double watts)
    {
        series().power = TimeSeriesData.add(series().power, time, watts);
        return this;
    }

    public WorkoutBuilder addCadenceEvent(double time, int rpm)
    {
        series().cadence = TimeSeriesData.add(series().cadence, time, rpm);
        return this;
    }

    public Workout build()
    {
        // Each call gives a separate copy, so a built workout can be handed on while the builder
        // keeps collecting.
        return Json.copy(workout, Workout.class);
    }

    private WorkoutAggregates aggregates()
    {
        // Workout.getAggregates creates an empty totals object when the copied workout had none,
        // so setters never write through null.
        return workout.getAggregates();
    }

    private TimeSeriesData series()
    {
        // Setting hasTimeSeries to true here lets a workout built with events report them before
        // the server has stored it.
        if (workout.timeSeriesData == null)
        {
            workout.timeSeriesData = new TimeSeriesData();
            workout.hasTimeSeries = true;
        }
        return workout.timeSeriesData;
    }
}
