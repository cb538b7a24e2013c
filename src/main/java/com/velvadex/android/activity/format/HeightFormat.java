package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.util.Convert;

import javax.inject.Inject;

/**
 * Writes heights, given in meters, as feet and inches or centimeters after the signed-in user's
 * measurement system.
 */
public class HeightFormat
{
    private final Context context;
    private final UserManager userManager;

    @Inject
    public HeightFormat(Context context, UserManager userManager)
    {
        this.context = context;
        this.userManager = userManager;
    }

    /**
     * E.g. "5' 10\"" or "178 cm".
     */
    public String format(double meters)
    {
        if (Units.isImperial(userManager))
        {
            long inches = Math.round(Convert.meterToInch(meters));
            return context.getString(R.string.heightFeetInches, inches / 12, inches % 12);
        }
        return context.getString(R.string.heightCentimeters, Math.round(meters * 100));
    }
}
