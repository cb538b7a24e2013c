/*
 * Holds a user account as Gson maps it from and to the server's JSON, each field named by its JSON
 * key. Fields with only getters can be filled only from JSON, while the profile fields a client
 * may edit also have setters. getRef turns the id into a reference carrying the user href.
 * Parcelling reuses the same Gson mapping: the whole object is written as one JSON string and
 * CREATOR reads it back.
 */
package com.ua.zenvenix.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.ImageUrl;
import com.ua.zenvenix.LocalDate;
import com.ua.zenvenix.MeasurementSystem;
import com.ua.zenvenix.internal.EntityRefImpl;
import com.ua.zenvenix.internal.Json;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.location.Location;

import java.util.Date;

/**
 * A user account. Height is in meters, weight in kilograms. Id, username, display name, join date
 * and photo are set by the server.
 */
public class User implements Parcelable
{
    @SerializedName("id")
    private String id;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("gender")
    private Gender gender;
    @SerializedName("birthdate")
    private LocalDate birthdate;
    @SerializedName("height")
    private Double height;
    @SerializedName("weight")
    private Double weight;
    @SerializedName("date_joined")
    private Date dateJoined;
    @SerializedName("location")
    private Location location;
    /**
     * Kept as the raw string from the JSON; nothing here checks that it names a real zone.
     */
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("display_measurement_system")
    private MeasurementSystem displayMeasurementSystem;
    @SerializedName("profile_photo")
    private ImageUrl userProfilePhoto;

    /**
     * A public no-argument constructor lets a client build a user to send, and gives Gson a
     * constructor to use.
     */
    public User()
    {
    }

    public String getId()
    {
        return id;
    }

    /**
     * @return the reference to this user, or null for a user the server has not made yet
     */
    public EntityRef<User> getRef()
    {
        // Each call builds a new ref object whose id and href both come from id.
        return id == null ? null : new EntityRefImpl<User>(id, UrlBuilderInternal.getUserHref(id));
    }

    public String getUsername()
    {
        return username;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public Date getDateJoined()
    {
        return dateJoined;
    }

    public ImageUrl getUserProfilePhoto()
    {
        return userProfilePhoto;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public Gender getGender()
    {
        return gender;
    }

    public void setGender(Gender gender)
    {
        this.gender = gender;
    }

    public LocalDate getBirthdate()
    {
        return birthdate;
    }

    public void setBirthdate(LocalDate birthdate)
    {
        this.birthdate = birthdate;
    }

    public Double getHeight()
    {
        return height;
    }

    public void setHeight(Double height)
    {
        this.height = height;
    }

    public Double getWeight()
    {
        return weight;
    }

    public void setWeight(Double weight)
    {
        this.weight = weight;
    }

    public Location getLocation()
    {
        return location;
    }

    public void setLocation(Location location)
    {
        this.location = location;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    public MeasurementSystem getDisplayMeasurementSystem()
    {
        return displayMeasurementSystem;
    }

    public void setDisplayMeasurementSystem(MeasurementSystem displayMeasurementSystem)
    {
        this.displayMeasurementSystem = displayMeasurementSystem;
    }

    @Override
    public int describeContents()
    {
        // 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    /**
     * Parcelled as its JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A field survives parcelling only if it is in the JSON form, since only this string is
        // written.
        dest.writeString(Json.gson().toJson(this));
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>()
    {
        @Override
        public User createFromParcel(Parcel source)
        {
            // Reads back the single string written by writeToParcel; the two must stay in step.
            return Json.gson().fromJson(source.readString(), User.class);
        }

        @Override
        public User[] newArray(int size)
        {
            return new User[size];
        }
    };
}
