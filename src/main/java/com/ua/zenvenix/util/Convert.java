package com.ua.zenvenix.util;

/**
 * Unit conversions between the SDK's metric values and imperial ones.
 */
public class Convert
{
    private static final double INCHES_PER_METER = 39.3700787;
    private static final double POUNDS_PER_KG = 2.20462262;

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
}
