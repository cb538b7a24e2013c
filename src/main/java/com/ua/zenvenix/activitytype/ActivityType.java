package com.ua.zenvenix.activitytype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.internal.Json;

/**
 * A kind of activity (a bike ride, a run...): its name, its category ("bike", "run", "walk" or
 * "other"), whether it is done along a route (location aware), and the verbs that name doing it.
 */
public class ActivityType implements Parcelable
{
    /**
     * The verbs for doing the activity, e.g. "Ride" and "Rode".
     */
    public static class Template
    {
        @SerializedName("user_action_present")
        private String userActionPresent;
        @SerializedName("user_action_past")
        private String userActionPast;

        public String getUserActionPresent()
        {
            return userActionPresent;
        }

        public String getUserActionPast()
        {
            return userActionPast;
        }
    }

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("category")
    private String category;
    @SerializedName("location_aware")
    private boolean locationAware;
    @SerializedName("template")
    private Template template;

    public ActivityTypeRef getRef()
    {
        return ActivityTypeRef.getBuilder().setActivityTypeId(id).build();
    }

    public String getName()
    {
        return name;
    }

    public String getCategory()
    {
        return category;
    }

    public boolean isLocationAware()
    {
        return locationAware;
    }

    /**
     * @return the verbs; never null
     */
    public Template getTemplate()
    {
        return template != null ? template : new Template();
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

    public static final Parcelable.Creator<ActivityType> CREATOR = new Parcelable.Creator<ActivityType>()
    {
        @Override
        public ActivityType createFromParcel(Parcel source)
        {
            return Json.gson().fromJson(source.readString(), ActivityType.class);
        }

        @Override
        public ActivityType[] newArray(int size)
        {
            return new ActivityType[size];
        }
    };
}
