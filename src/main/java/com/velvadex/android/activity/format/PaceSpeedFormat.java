package com.velvadex.android.activity.format;

import android.content.Context;

import com.velvadex.android.R;
import com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper;
import com.velvadex.android.storage.UserInfo;
import com.ua.zenvenix.activitytype.ActivityType;
import com.ua.zenvenix.premium.user.UserManager;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Writes how fast a workout went: a speed (mph or km/h) for bike rides, or for everything when
 * the user set "speedOverride", else a pace (minutes per mile or kilometer). Values come in
 * seconds per meter (pace) or meters per second (speed); units are never appended.
 */
public class PaceSpeedFormat
{
    private static final double METERS_PER_MILE = 1609.344;
    private static final double METERS_PER_KILOMETER = 1000.0;

    private final Context context;
    private final UserManager userManager;
    private final ActivityTypeManagerHelper activityTypeManagerHelper;

    @Inject
    public PaceSpeedFormat(Context context, UserManager userManager, ActivityTypeManagerHelper activityTypeManagerHelper)
    {
        this.context = context;
        this.userManager = userManager;
        this.activityTypeManagerHelper = activityTypeManagerHelper;
    }

    /**
     * @return "Avg Speed" or "Avg Pace"
     */
    public String getPaceOrSpeedLabel(Context context, ActivityType activityType)
    {
        return context.getString(isSpeed(activityType) ? R.string.avgSpeed : R.string.avgPace);
    }

    /**
     * @param secondsPerMeter a pace; a speed type shows its inverse as a speed
     * @param dashesForNone   whether 0 (or a value that is not a number) gives dashes
     */
    public String getPaceOrSpeed(double secondsPerMeter, ActivityType activityType, boolean dashesForNone)
    {
        boolean none = !(secondsPerMeter > 0) || Double.isInfinite(secondsPerMeter);
        if (dashesForNone && none)
        {
            return context.getString(R.string.dashes);
        }
        if (isSpeed(activityType))
        {
            return formatSpeed(none ? 0 : 1.0 / secondsPerMeter);
        }
        return formatPace(none ? 0 : secondsPerMeter);
    }

    /**
     * @return "mph", "km/h", "min/mi" or "min/km"
     */
    public String getPaceOrSpeedUnits(ActivityType activityType)
    {
        return context.getString(isSpeed(activityType) ? getSpeedUnitsRes() : getPaceUnitsRes());
    }

    /**
     * Minutes and seconds per mile or kilometer, e.g. "8:05" (with hours past an hour).
     */
    public String formatPace(double secondsPerMeter)
    {
        long seconds = Math.round(secondsPerMeter * getDistanceUnitMeters());
        if (seconds >= 3600)
        {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Miles or kilometers per hour with one decimal, e.g. "18.4".
     */
    public String formatSpeed(double metersPerSecond)
    {
        return String.format(Locale.getDefault(), "%.1f", metersPerSecond * 3600 / getDistanceUnitMeters());
    }

    public int getPaceUnitsRes()
    {
        return Units.isImperial(userManager) ? R.string.unitMinPerMile : R.string.unitMinPerKilometer;
    }

    public int getSpeedUnitsRes()
    {
        return Units.isImperial(userManager) ? R.string.unitMilesPerHour : R.string.unitKilometersPerHour;
    }

    /**
     * @return the meters in the mile or kilometer paces are given per
     */
    public double getDistanceUnitMeters()
    {
        return Units.isImperial(userManager) ? METERS_PER_MILE : METERS_PER_KILOMETER;
    }

    private boolean isSpeed(ActivityType activityType)
    {
        return (activityType != null && activityTypeManagerHelper.isBike(activityType)) || UserInfo.getUserInfoDataBoolean("speedOverride");
    }
}
