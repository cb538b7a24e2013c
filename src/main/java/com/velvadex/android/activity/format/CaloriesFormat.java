/*
 * Converts an energy in joules to whole kilocalories, with optional digit grouping and unit label.
 * Rounding happens once, before formatting.
 */
package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Writes energy, given in joules, as kilocalories.
 */
public class CaloriesFormat
{
    private static final double JOULES_PER_KILOCALORIE = 4184.0;

    private final Context context;

    @Inject
    public CaloriesFormat(Context context)
    {
        this.context = context;
    }

    /**
     * Whole kilocalories, e.g. "12345", "12,345" with grouping, "12345 kcal" with units.
     */
    public String formatFromJoules(long joules, boolean withGrouping, boolean withUnits)
    {
        // Rounds to the nearest kilocalorie, halves up: 418,400 J gives 100, and 2,092 J (0.5
        // kcal) gives 1.
        long kilocalories = Math.round(joules / JOULES_PER_KILOCALORIE);
        // The grouping separator follows the device's default locale.
        String value = String.format(Locale.getDefault(), withGrouping ? "%,d" : "%d", kilocalories);
        return withUnits ? value + " " + context.getString(R.string.unitKilocalories) : value;
    }
}
