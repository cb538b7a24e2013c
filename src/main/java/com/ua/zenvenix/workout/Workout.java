package com.ua.zenvenix.workout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.activitystory.Attachment;
import com.ua.zenvenix.activitytype.ActivityTypeRef;
import com.ua.zenvenix.gear.user.UserGearRef;
import com.ua.zenvenix.internal.EntityRefImpl;
import com.ua.zenvenix.internal.Json;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.privacy.Privacy;
import com.ua.zenvenix.route.RouteRef;
import com.ua.zenvenix.user.User;

import java.util.Date;
import java.util.List;

/**
 * A workout: when, what kind, its totals (WorkoutAggregates) and, when fetched or built with
 * them, its time series. Made and changed through a WorkoutBuilder; the id, the user and the
 * created time are set by the server.
 */
public class Workout implements Parcelable
{
    @SerializedName("id")
    String id;
    @SerializedName("user_id")
    String userId;
    @SerializedName("name")
    String name;
    @SerializedName("notes")
    String notes;
    @SerializedName("activity_type_id")
    String activityTypeId;
    @SerializedName("user_gear_id")
    String userGearId;
    @SerializedName("route_id")
    String routeId;
    @SerializedName("privacy")
    Privacy.Level privacy;
    @SerializedName("attachments")
    List<Attachment> attachments;
    @SerializedName("start_datetime")
    Date startTime;
    @SerializedName("created_datetime")
    Date createdTime;
    @SerializedName("start_locale_timezone")
    String timeZone;
    @SerializedName("reference_key")
    String referenceKey;
    @SerializedName("has_time_series")
    Boolean hasTimeSeries;
    @SerializedName("aggregates")
    WorkoutAggregates aggregates = new WorkoutAggregates();
    @SerializedName("time_series")
    TimeSeriesData timeSeriesData;

    Workout()
    {
    }

    /**
     * @return never null; its id is null while the server has not stored the workout
     */
    public EntityRef<Workout> getRef()
    {
        return new WorkoutRef(id);
    }

    public EntityRef<User> getUserRef()
    {
        return userId == null ? null : new EntityRefImpl<User>(userId, UrlBuilderInternal.getUserHref(userId));
    }

    public String getName()
    {
        return name;
    }

    public String getNotes()
    {
        return notes;
    }

    public ActivityTypeRef getActivityTypeRef()
    {
        return activityTypeId == null ? null : ActivityTypeRef.getBuilder().setActivityTypeId(activityTypeId).build();
    }

    public UserGearRef getUserGearRef()
    {
        return userGearId == null ? null : UserGearRef.getBuilder().setGearId(userGearId).build();
    }

    public RouteRef getRouteRef()
    {
        return routeId == null ? null : RouteRef.getBuilder().setId(routeId).build();
    }

    public Privacy getPrivacy()
    {
        return privacy == null ? null : new Privacy(privacy);
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public Date getCreatedTime()
    {
        return createdTime;
    }

    /**
     * @return the id the app gave the workout on the device (its local id), or null
     */
    public String getReferenceKey()
    {
        return referenceKey;
    }

    /**
     * @return whether the workout has time series on the server (or in this copy); never null
     */
    public Boolean hasTimeSeries()
    {
        return hasTimeSeries != null ? hasTimeSeries : timeSeriesData != null;
    }

    /**
     * @return the totals; never null (empty when the workout has none)
     */
    public WorkoutAggregates getAggregates()
    {
        if (aggregates == null)
        {
            aggregates = new WorkoutAggregates();
        }
        return aggregates;
    }

    /**
     * @return the time series, or null when this copy was fetched or built without them
     */
    public TimeSeriesData getTimeSeriesData()
    {
        return timeSeriesData;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcelled as its JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(Json.gson().toJson(this));
    }

    public static final Parcelable.Creator<Workout> CREATOR = new Parcelable.Creator<Workout>()
    {
        @Override
        public Workout createFromParcel(Parcel source)
        {
            return Json.gson().fromJson(source.readString(), Workout.class);
        }

        @Override
        public Workout[] newArray(int size)
        {
            return new Workout[size];
        }
    };
}
