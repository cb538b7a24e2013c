package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.util.Convert;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Writes weights, given in kilograms, as pounds or kilograms after the signed-in user's
 * measurement system.
 */
public class WeightFormat
{
    private final Context context;
    private final UserManager userManager;

    @Inject
    public WeightFormat(Context context, UserManager userManager)
    {
        this.context = context;
        this.userManager = userManager;
    }

    /**
     * Whole pounds or kilograms to one decimal, e.g. "160 lb" or "72.6 kg" with units.
     */
    public String format(double kilograms, boolean withUnits)
    {
        String value;
        int units;
        if (Units.isImperial(userManager))
        {
            value = String.format(Locale.getDefault(), "%d", Math.round(Convert.kgToLbs(kilograms)));
            units = R.string.unitPounds;
        }
        else
        {
            value = String.format(Locale.getDefault(), "%.1f", kilograms);
            units = R.string.unitKilograms;
        }
        return withUnits ? value + " " + context.getString(units) : value;
    }
}
