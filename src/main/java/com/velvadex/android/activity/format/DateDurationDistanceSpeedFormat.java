package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;
import com.velvadex.android.common.DateTime;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutAggregates;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A workout's summary line: date, duration, distance and average speed, in the signed-in user's
 * units, e.g. "Mar 3, 2024 · 1:02:05 · 12.34 mi · 11.9 mi/h". Parts the workout has no value for
 * are left out.
 */
public class DateDurationDistanceSpeedFormat
{
    private static final String SEPARATOR = " \u00b7 ";

    private final Context context;
    private final DurationFormat durationFormat;
    private final DistanceFormat distanceFormat;

    @Inject
    public DateDurationDistanceSpeedFormat(Context context, DurationFormat durationFormat, DistanceFormat distanceFormat)
    {
        this.context = context;
        this.durationFormat = durationFormat;
        this.distanceFormat = distanceFormat;
    }

    public String format(Workout workout)
    {
        WorkoutAggregates aggregates = workout.getAggregates();
        List<String> parts = new ArrayList<String>();
        if (workout.getStartTime() != null)
        {
            parts.add(new DateTime(workout.getStartTime()).getDisplayDate(context));
        }
        Double time = aggregates.getActiveTimeTotal();
        if (time != null && time > 0)
        {
            parts.add(durationFormat.formatShort(time.intValue()));
        }
        Double distance = aggregates.getDistanceTotal();
        if (distance != null && distance > 0)
        {
            parts.add(distanceFormat.formatLong(distance, true));
        }
        Double speed = aggregates.getSpeedAvg();
        if (speed == null && distance != null && time != null && time > 0)
        {
            speed = distance / time;
        }
        if (speed != null && speed > 0)
        {
            // the distance covered in an hour is the speed per hour, in the user's distance unit
            parts.add(context.getString(R.string.speedPerHour, distanceFormat.formatShort(speed * 3600, false), distanceFormat.getUnits()));
        }
        return android.text.TextUtils.join(SEPARATOR, parts);
    }
}
