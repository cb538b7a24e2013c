package com.ua.zenvenix;

import java.util.Locale;

/**
 * A calendar date without time or zone. Month is 1-12, as written in "yyyy-MM-dd".
 */
public class LocalDate
{
    private final int year;
    private final int month;
    private final int dayOfMonth;

    public LocalDate(int year, int month, int dayOfMonth)
    {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * @param text a date as "yyyy-MM-dd"
     */
    public static LocalDate parse(String text)
    {
        String[] parts = text.split("-");
        if (parts.length != 3)
        {
            throw new IllegalArgumentException("Not a yyyy-MM-dd date: " + text);
        }
        return new LocalDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    public int getYear()
    {
        return year;
    }

    /**
     * @return 1 for January ... 12 for December
     */
    public int getMonth()
    {
        return month;
    }

    public int getDayOfMonth()
    {
        return dayOfMonth;
    }

    /**
     * @return "yyyy-MM-dd"
     */
    @Override
    public String toString()
    {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, dayOfMonth);
    }
}
