package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Crashlytics Answers (a crash and event reporting service that can't be had here):
 * custom events go to the log.
 */
public class Answers
{
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance()
    {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event)
    {
        Log.i("Answers", "Custom event: " + event.getEventName());
    }
}
