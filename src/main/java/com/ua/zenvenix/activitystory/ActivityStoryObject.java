package com.ua.zenvenix.activitystory;

import com.google.gson.annotations.SerializedName;

/**
 * What a story is about: a workout (its id) or, for a comment, the comment's text.
 */
public class ActivityStoryObject
{
    @SerializedName("type")
    private String type;
    @SerializedName("id")
    private String id;
    @SerializedName("text")
    private String text;

    /**
     * @return "workout" or "comment"
     */
    public String getType()
    {
        return type;
    }

    public String getId()
    {
        return id;
    }

    /**
     * @return the text of a comment, or null
     */
    public String getText()
    {
        return text;
    }
}
