package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Writes durations given in seconds.
 */
public class DurationFormat
{
    private final Context context;

    @Inject
    public DurationFormat(Context context)
    {
        this.context = context;
    }

    /**
     * Hours and minutes in words, e.g. "3 hr 05 min".
     */
    public String formatText(int seconds)
    {
        return context.getString(R.string.durationText, seconds / 3600, (seconds % 3600) / 60);
    }

    /**
     * A clock, e.g. "1:02:03", or "2:03" under an hour.
     */
    public String formatShort(int seconds)
    {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int rest = seconds % 60;
        if (hours > 0)
        {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, rest);
    }
}
