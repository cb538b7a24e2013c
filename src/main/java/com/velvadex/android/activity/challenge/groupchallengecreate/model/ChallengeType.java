package com.velvadex.android.activity.challenge.groupchallengecreate.model;

import android.content.Context;

import com.velvadex.android.R;

/**
 * What a group challenge is won on. Rows of the choice list are in declaration order.
 */
public enum ChallengeType
{
    DISTANCE(R.drawable.challenge_type_distance, R.string.challengeTypeDistance, "Distance"),
    DURATION(R.drawable.challenge_type_duration, R.string.challengeTypeDuration, "Duration"),
    CALORIES(R.drawable.challenge_type_calories, R.string.challengeTypeCalories, "Calories"),
    WORKOUTS(R.drawable.challenge_type_workouts, R.string.challengeTypeWorkouts, "Workouts");

    private final int icon;
    private final int label;
    private final String eventLabel;

    ChallengeType(int icon, int label, String eventLabel)
    {
        this.icon = icon;
        this.label = label;
        this.eventLabel = eventLabel;
    }

    /**
     * @return the type at position of values()
     */
    public static ChallengeType getType(int position)
    {
        return values()[position];
    }

    public int getIcon()
    {
        return icon;
    }

    public String getString(Context context)
    {
        return context.getString(label);
    }

    /**
     * @return the label of analytics events about this type
     */
    public String getEventLabel()
    {
        return eventLabel;
    }
}
