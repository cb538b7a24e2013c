package com.velvadex.android.common;

/**
 * Small static helpers.
 */
public class Utils
{
    public static boolean isEmpty(String value)
    {
        return value == null || value.length() == 0;
    }
}
