/*
 * Static helpers that scale metric values to imperial ones or back by fixed factors, one multiply
 * or divide each.
 */
package com.ua.zenvenix.util;

/**
 * Unit conversions between the SDK's metric values and imperial ones.
 */
public class Convert
{
    private static final double INCHES_PER_METER = 39.3700787;
    private static final double POUNDS_PER_KG = 2.20462262;
    private static final double METERS_PER_MILE = 1609.344;
    private static final double JOULES_PER_CALORIE = 4184.0;

    public static double meterToInch(double meters)
    {
        return meters * INCHES_PER_METER;
    }

    public static double kgToLbs(double kilograms)
    {
        return kilograms * POUNDS_PER_KG;
    }

    public static double lbsToKg(double pounds)
    {
        return pounds / POUNDS_PER_KG;
    }

    /**
     * @param calories food calories (kcal)
     */
    public static double caloriesToJoules(double calories)
    {
        // Example: 500 kcal times 4184 gives 2,092,000 joules.
        return calories * JOULES_PER_CALORIE;
    }

    /**
     * @return food calories (kcal)
     */
    public static Double joulesToCalories(Double joules)
    {
        // A null argument throws NullPointerException when unboxed.
        return joules / JOULES_PER_CALORIE;
    }

    public static Double secondsPerMeterToMinPerMile(double secondsPerMeter)
    {
        // Example: 0.3 s/m times 1609.344 m is about 482.8 s per mile, or about 8.05 minutes.
        return secondsPerMeter * METERS_PER_MILE / 60.0;
    }

    public static Double meterPerSecToMilePerHour(Double metersPerSecond)
    {
        return metersPerSecond * 3600.0 / METERS_PER_MILE;
    }

    public static double milePerHourToMeterPerSecond(double milesPerHour)
    {
        // Example: 1 mph is 1609.344 m per 3600 s, about 0.447 m/s.
        return milesPerHour * METERS_PER_MILE / 3600.0;
    }
}
