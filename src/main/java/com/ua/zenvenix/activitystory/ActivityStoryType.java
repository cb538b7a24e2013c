package com.ua.zenvenix.activitystory;

/**
 * What an activity story list is about.
 */
public enum ActivityStoryType
{
    WORKOUT("workout");

    private final String objectType;

    ActivityStoryType(String objectType)
    {
        this.objectType = objectType;
    }

    /**
     * @return the object type the server knows it by
     */
    public String getObjectType()
    {
        return objectType;
    }
}
