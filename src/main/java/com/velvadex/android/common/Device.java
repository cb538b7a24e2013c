/*
 * Static getters for the device's maker, model, mobile network operator name and default locale;
 * nothing is cached, so each call reads the current value.
 */
package com.velvadex.android.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Facts about the device the app runs on.
 */
public class Device
{
    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getCarrier(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the carrier is an empty string rather than a crash.
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }

    public static String getLocale()
    {
        return Locale.getDefault().toString();
    }

    public static String getLocaleName()
    {
        return Locale.getDefault().getDisplayName();
    }
}
