package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;
import com.ua.zenvenix.premium.user.UserManager;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Writes distances, given in meters, in miles or kilometers after the signed-in user's
 * measurement system.
 */
public class DistanceFormat
{
    private static final double METERS_PER_MILE = 1609.344;
    private static final double METERS_PER_KILOMETER = 1000.0;

    private final Context context;
    private final UserManager userManager;

    @Inject
    public DistanceFormat(Context context, UserManager userManager)
    {
        this.context = context;
        this.userManager = userManager;
    }

    /**
     * One decimal, e.g. "12.3" or "12.3 mi".
     */
    public String formatShort(double meters, boolean withUnits)
    {
        return format("%.1f", meters, withUnits, false);
    }

    /**
     * Two decimals, e.g. "12.34" or "12.34 mi".
     */
    public String formatLong(double meters, boolean withUnits)
    {
        return formatLong(meters, withUnits, false);
    }

    /**
     * Two decimals; longUnits writes the unit's full name ("12.34 miles").
     */
    public String formatLong(double meters, boolean withUnits, boolean longUnits)
    {
        return format("%.2f", meters, withUnits, longUnits);
    }

    /**
     * @return the short unit name: "mi" or "km"
     */
    public String getUnits()
    {
        return context.getString(Units.isImperial(userManager) ? R.string.unitMilesShort : R.string.unitKilometersShort);
    }

    private String format(String pattern, double meters, boolean withUnits, boolean longUnits)
    {
        boolean imperial = Units.isImperial(userManager);
        String value = String.format(Locale.getDefault(), pattern, meters / (imperial ? METERS_PER_MILE : METERS_PER_KILOMETER));
        if (!withUnits)
        {
            return value;
        }
        int units;
        if (imperial)
        {
            units = longUnits ? R.string.unitMilesLong : R.string.unitMilesShort;
        }
        else
        {
            units = longUnits ? R.string.unitKilometersLong : R.string.unitKilometersShort;
        }
        return value + " " + context.getString(units);
    }
}
