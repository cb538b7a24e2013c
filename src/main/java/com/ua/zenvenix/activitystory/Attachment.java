package com.ua.zenvenix.activitystory;

import com.google.gson.annotations.SerializedName;

/**
 * A photo or video attached to a workout or story.
 */
public class Attachment
{
    public enum Type
    {
        PHOTO,
        VIDEO
    }

    @SerializedName("type")
    private Type type;

    public Attachment(Type type)
    {
        this.type = type;
    }

    public Type getType()
    {
        return type;
    }
}
