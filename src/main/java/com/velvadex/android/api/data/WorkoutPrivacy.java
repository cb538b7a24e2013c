package com.velvadex.android.api.data;

/**
 * Who may see a workout.
 */
public enum WorkoutPrivacy
{
    PUBLIC,
    PRIVATE,
    FRIENDS
}
