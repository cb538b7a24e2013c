package com.ua.zenvenix.user.profilephoto;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile photo: the links to its picture in three sizes. The id is the user's id.
 */
public class UserProfilePhoto
{
    @SerializedName("id")
    private String id;
    @SerializedName("small")
    private String smallImageUrl;
    @SerializedName("medium")
    private String mediumImageUrl;
    @SerializedName("large")
    private String largeImageUrl;

    public String getId()
    {
        return id;
    }

    public String getSmallImageURL()
    {
        return smallImageUrl;
    }

    public String getMediumImageURL()
    {
        return mediumImageUrl;
    }

    public String getLargeImageURL()
    {
        return largeImageUrl;
    }
}
