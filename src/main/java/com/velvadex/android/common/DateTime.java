package com.velvadex.android.common;

import android.content.Context;

import com.ua.zenvenix.LocalDate;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A point in time seen in a time zone (the device's unless set). Month is 1-12, as in LocalDate.
 */
public class DateTime
{
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private final Calendar calendar;

    /**
     * Now.
     */
    public DateTime()
    {
        this(new Date());
    }

    public DateTime(Date date)
    {
        calendar = Calendar.getInstance();
        calendar.setTime(date);
    }

    /**
     * The date at noon UTC, so it keeps its day in every zone within eleven hours of UTC.
     */
    public DateTime(LocalDate date)
    {
        Calendar utcNoon = Calendar.getInstance(UTC);
        utcNoon.clear();
        utcNoon.set(date.getYear(), date.getMonth() - 1, date.getDayOfMonth(), 12, 0, 0);
        calendar = Calendar.getInstance();
        calendar.setTime(utcNoon.getTime());
    }

    public void setTimeZone(TimeZone timeZone)
    {
        calendar.setTimeZone(timeZone);
    }

    public TimeZone getTimeZone()
    {
        return calendar.getTimeZone();
    }

    public int getYear()
    {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * @return 1 for January ... 12 for December
     */
    public int getMonth()
    {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay()
    {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The date in this zone, in the device's medium date style.
     */
    public String getDisplayDate(Context context)
    {
        return format(context, calendar.getTimeZone());
    }

    /**
     * The date as the server keeps it (UTC), in the device's medium date style; a date made from
     * a LocalDate shows that date.
     */
    public String getServerDisplayDate(Context context)
    {
        return format(context, UTC);
    }

    private String format(Context context, TimeZone timeZone)
    {
        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(calendar.getTime());
    }
}
