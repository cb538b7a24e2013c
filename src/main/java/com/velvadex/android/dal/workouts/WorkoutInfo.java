/*
 * Holds one stored workout as an ORMLite row in the workoutInfo table, with each instance field
 * mapped to a column by its DatabaseField annotation. The localId column is unique, so the
 * database keeps at most one row per local id. The workoutId stays null until the server's id is
 * set, and isServerSaved reads that. Apart from isServerSaved, the type is getters and setters
 * over the columns, and none of them checks or converts a value, so units and ranges are whatever
 * the caller stores.
 */
package com.velvadex.android.dal.workouts;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velvadex.android.api.data.WorkoutPrivacy;
import com.velvadex.android.dal.AbstractEntity;

import java.util.Date;

/**
 * A workout as stored on this device: one row per local id, kept after the upload (with the
 * server's workout id).
 */
@DatabaseTable(tableName = "workoutInfo")
public class WorkoutInfo extends AbstractEntity
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared by the localId field's annotation and by any query that names this column, so both
     * use the same string. Changing the value renames the mapped column, which an existing table
     * would not have.
     */
    public static final String COLUMN_LOCAL_ID = "localId";

    // Local id (a UUID) that names the workout on this device; the server's reference key
    @DatabaseField(unique = true, columnName = COLUMN_LOCAL_ID)
    private String localId;

    @DatabaseField
    private String userId;

    // The server's id once the workout is uploaded, else null
    @DatabaseField
    private String workoutId;

    @DatabaseField
    private String name;

    @DatabaseField
    private WorkoutPrivacy privacy;

    @DatabaseField
    private String activityTypeId;

    /**
     * DATE_LONG stores the instant as milliseconds since the epoch in a long column, so precision
     * is to the millisecond, and a null Date is stored as null.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date startDateTime;

    /**
     * Uses the same millisecond encoding as startDateTime.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date endDateTime;

    /**
     * Uses the same millisecond encoding as the other dates.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date serverCreateDate;

    // Active time in seconds
    @DatabaseField
    private Integer timeTaken;

    /**
     * Boxed numeric columns like this one can hold null for a value that was never set. A caller
     * that unboxes the getter's result while it is null gets a NullPointerException.
     */
    @DatabaseField
    private Double distanceMeters;

    @DatabaseField
    private Integer caloriesBurned;

    @DatabaseField
    private String notes;

    @DatabaseField
    private Float willpower;

    @DatabaseField
    private String userGearId;

    /**
     * This is a nullable Long, so an unset route id reads back as null rather than 0.
     */
    @DatabaseField
    private Long routeId;

    @DatabaseField
    private String routeName;

    @DatabaseField
    private Integer avgHr;

    @DatabaseField
    private Integer minHr;

    @DatabaseField
    private Integer maxHr;

    // Miles per hour
    @DatabaseField
    private Double avgSpeed;

    /**
     * Stored as a Float while avgSpeed is a Double, so a value copied between them keeps less
     * precision here.
     */
    @DatabaseField
    private Float minSpeed;

    @DatabaseField
    private Float maxSpeed;

    // Minutes per mile
    @DatabaseField
    private Double avgPace;

    @DatabaseField
    private Float minPace;

    @DatabaseField
    private Float maxPace;

    @DatabaseField
    private Float avgPower;

    @DatabaseField
    private Float minPower;

    @DatabaseField
    private Float maxPower;

    @DatabaseField
    private Float avgCadence;

    /**
     * @return whether the workout has been created on the server
     */
    public boolean isServerSaved()
    {
        // True as soon as any non-null id is set, even an empty string. Calling setWorkoutId(null)
        // makes the workout count as not uploaded again.
        return workoutId != null;
    }

    public String getLocalId()
    {
        return localId;
    }

    public void setLocalId(String localId)
    {
        // The unique constraint is enforced by the database when the row is written, not here. A
        // second row with the same local id fails at that point.
        this.localId = localId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getWorkoutId()
    {
        return workoutId;
    }

    public void setWorkoutId(String workoutId)
    {
        // This only changes the object. The stored row keeps its old value until the entity is
        // saved again through the database layer.
        this.workoutId = workoutId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public WorkoutPrivacy getPrivacy()
    {
        return privacy;
    }

    public void setPrivacy(WorkoutPrivacy privacy)
    {
        this.privacy = privacy;
    }

    public String getActivityTypeId()
    {
        return activityTypeId;
    }

    public void setActivityTypeId(String activityTypeId)
    {
        this.activityTypeId = activityTypeId;
    }

    public Date getStartDateTime()
    {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime)
    {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime()
    {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime)
    {
        this.endDateTime = endDateTime;
    }

    public Date getServerCreateDate()
    {
        return serverCreateDate;
    }

    public void setServerCreateDate(Date serverCreateDate)
    {
        this.serverCreateDate = serverCreateDate;
    }

    public Integer getTimeTaken()
    {
        return timeTaken;
    }

    public void setTimeTaken(Integer timeTaken)
    {
        this.timeTaken = timeTaken;
    }

    public Double getDistanceMeters()
    {
        return distanceMeters;
    }

    public void setDistanceMeters(Double distanceMeters)
    {
        this.distanceMeters = distanceMeters;
    }

    public Integer getCaloriesBurned()
    {
        return caloriesBurned;
    }

    public void setCaloriesBurned(Integer caloriesBurned)
    {
        this.caloriesBurned = caloriesBurned;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public Float getWillpower()
    {
        return willpower;
    }

    public void setWillpower(Float willpower)
    {
        this.willpower = willpower;
    }

    public String getUserGearId()
    {
        return userGearId;
    }

    public void setUserGearId(String userGearId)
    {
        this.userGearId = userGearId;
    }

    public Long getRouteId()
    {
        return routeId;
    }

    public void setRouteId(Long routeId)
    {
        this.routeId = routeId;
    }

    public void setRouteName(String routeName)
    {
        this.routeName = routeName;
    }

    public Integer getAvgHr()
    {
        return avgHr;
    }

    public void setAvgHr(Integer avgHr)
    {
        this.avgHr = avgHr;
    }

    public void setMinHr(Integer minHr)
    {
        this.minHr = minHr;
    }

    public void setMaxHr(Integer maxHr)
    {
        this.maxHr = maxHr;
    }

    public Double getAvgSpeed()
    {
        return avgSpeed;
    }

    public void setAvgSpeed(Double avgSpeed)
    {
        this.avgSpeed = avgSpeed;
    }

    public void setMinSpeed(Float minSpeed)
    {
        this.minSpeed = minSpeed;
    }

    public void setMaxSpeed(Float maxSpeed)
    {
        this.maxSpeed = maxSpeed;
    }

    public void setAvgPace(Double avgPace)
    {
        this.avgPace = avgPace;
    }

    public void setMinPace(Float minPace)
    {
        this.minPace = minPace;
    }

    public void setMaxPace(Float maxPace)
    {
        this.maxPace = maxPace;
    }

    public Float getAvgPower()
    {
        return avgPower;
    }

    public void setAvgPower(Float avgPower)
    {
        this.avgPower = avgPower;
    }

    public void setMinPower(Float minPower)
    {
        this.minPower = minPower;
    }

    public void setMaxPower(Float maxPower)
    {
        this.maxPower = maxPower;
    }

    public Float getAvgCadence()
    {
        return avgCadence;
    }

    public void setAvgCadence(Float avgCadence)
    {
        this.avgCadence = avgCadence;
    }
}
