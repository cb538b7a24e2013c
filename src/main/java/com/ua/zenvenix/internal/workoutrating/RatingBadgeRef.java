package com.ua.zenvenix.internal.workoutrating;

/**
 * Reference to a rating badge (how the user rated a workout) by its id.
 */
public class RatingBadgeRef
{
    private final String id;

    public RatingBadgeRef(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
