package com.ua.zenvenix.activitystory;

import com.google.gson.annotations.SerializedName;

/**
 * The user who made a story, a like or a comment.
 */
public class ActivityStoryActor
{
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId()
    {
        return id;
    }

    /**
     * @return the name to show
     */
    public String getTitle()
    {
        return title;
    }
}
