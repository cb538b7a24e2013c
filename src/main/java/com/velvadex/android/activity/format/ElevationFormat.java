package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;
import com.ua.zenvenix.premium.user.UserManager;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Writes elevations, given in meters, in feet or meters after the signed-in user's measurement
 * system.
 */
public class ElevationFormat
{
    private static final double FEET_PER_METER = 3.28084;

    private final Context context;
    private final UserManager userManager;

    @Inject
    public ElevationFormat(Context context, UserManager userManager)
    {
        this.context = context;
        this.userManager = userManager;
    }

    /**
     * @return "ft" or "m"
     */
    public String getUnits()
    {
        return context.getString(getUnitsRes());
    }

    /**
     * @return the string resource of the units
     */
    public int getUnitsRes()
    {
        return Units.isImperial(userManager) ? R.string.unitFeetShort : R.string.unitMetersShort;
    }

    /**
     * Whole units, e.g. "1234" or "1234 ft".
     */
    public String format(double meters, boolean showUnits)
    {
        double value = Units.isImperial(userManager) ? meters * FEET_PER_METER : meters;
        String text = String.format(Locale.getDefault(), "%.0f", value);
        return showUnits ? text + " " + getUnits() : text;
    }

    /**
     * Like format; a missing elevation gives dashes.
     */
    public String formatSafe(Double meters, boolean showUnits)
    {
        return meters == null ? context.getString(R.string.dashes) : format(meters, showUnits);
    }
}
