package com.velvadex.android.activity.format;

import com.ua.zenvenix.activitytype.ActivityType;

import javax.inject.Inject;

/**
 * The verbs of an activity type, e.g. "riding" and "rode", from its template.
 */
public class ActionToVerbFormat
{
    @Inject
    public ActionToVerbFormat()
    {
    }

    public String getPresentTenseVerb(ActivityType activityType)
    {
        return activityType.getTemplate().getUserActionPresent();
    }

    public String getPastTenseVerb(ActivityType activityType)
    {
        return activityType.getTemplate().getUserActionPast();
    }
}
