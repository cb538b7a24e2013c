/*
 * Maps one row of the timeSeries table, tied to its workout by the workout's local id string and
 * placed in time by its offset. WorkoutDatabase saves these rows, queries them by local id and
 * offset range through the two column-name constants, and deletes them per workout.
 * convertTimeSeriesToLocations turns a list of them into Android Location objects.
 */
package com.velvadex.android.dal.workouts;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velvadex.android.dal.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One recorded sample of a local workout, at a time offset (ms) from its start. Every measurement
 * is optional.
 */
@DatabaseTable(tableName = "timeSeries")
public class TimeSeries extends AbstractEntity
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared with WorkoutDatabase's queries, so a rename here carries over to them.
     */
    public static final String COLUMN_WORKOUT_INFO_LOCAL_ID = "workoutInfoLocalId";
    public static final String COLUMN_TIME_OFFSET = "timeOffset";

    /**
     * Indexed, since every read and delete in WorkoutDatabase filters by this id.
     */
    @DatabaseField(columnName = COLUMN_WORKOUT_INFO_LOCAL_ID, index = true)
    private String workoutInfoLocalId;

    /**
     * Primitive, so every row has an offset, 0 when never set.
     */
    @DatabaseField(columnName = COLUMN_TIME_OFFSET)
    private long timeOffset;

    /**
     * Boxed measurements stay null when not recorded; callers must check before unboxing.
     */
    @DatabaseField
    private Double distance;

    @DatabaseField
    private Double speed;

    @DatabaseField
    private Double latitude;

    @DatabaseField
    private Double longitude;

    @DatabaseField
    private Double altitude;

    @DatabaseField
    private Integer heartRate;

    @DatabaseField
    private Integer steps;

    @DatabaseField
    private Double power;

    @DatabaseField
    private Integer cadence;

    /**
     * @return a Location for each sample that has a latitude and a longitude, in the given order
     */
    public static List<Location> convertTimeSeriesToLocations(List<TimeSeries> timeSeriesList)
    {
        List<Location> locations = new ArrayList<Location>();
        // getTimeSeries returns null for a workout with no samples, and that case yields an empty
        // list here.
        if (timeSeriesList == null)
        {
            return locations;
        }
        for (TimeSeries timeSeries : timeSeriesList)
        {
            // Samples missing either coordinate are skipped rather than placed at 0,0; for
            // example, three samples where the second lacks a longitude give two Locations.
            if (timeSeries.getLatitude() != null && timeSeries.getLongitude() != null)
            {
                Location location = new Location("timeSeries");
                location.setLatitude(timeSeries.getLatitude());
                location.setLongitude(timeSeries.getLongitude());
                // Without a stored altitude the Location keeps none, so hasAltitude reports false.
                if (timeSeries.getAltitude() != null)
                {
                    location.setAltitude(timeSeries.getAltitude());
                }
                locations.add(location);
            }
        }
        return locations;
    }

    public void setWorkoutInfoLocalId(String workoutInfoLocalId)
    {
        this.workoutInfoLocalId = workoutInfoLocalId;
    }

    public long getTimeOffset()
    {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset)
    {
        this.timeOffset = timeOffset;
    }

    public Double getDistance()
    {
        return distance;
    }

    public void setDistance(Double distance)
    {
        this.distance = distance;
    }

    public Double getSpeed()
    {
        return speed;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public Double getAltitude()
    {
        return altitude;
    }

    public Integer getHeartRate()
    {
        return heartRate;
    }

    public Integer getSteps()
    {
        return steps;
    }

    public Double getPower()
    {
        return power;
    }

    public Integer getCadence()
    {
        return cadence;
    }
}
