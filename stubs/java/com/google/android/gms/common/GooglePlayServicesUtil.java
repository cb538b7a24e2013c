package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Google Play services' availability check (Play services are not available here).
 * The services the app needs are provided by other stand-ins, so they count as available.
 */
public class GooglePlayServicesUtil
{
    public static int isGooglePlayServicesAvailable(Context context)
    {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int statusCode)
    {
        return statusCode == ConnectionResult.SERVICE_MISSING;
    }

    public static Dialog getErrorDialog(int statusCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener)
    {
        return new AlertDialog.Builder(activity)
                .setMessage(getErrorString(statusCode))
                .setOnCancelListener(cancelListener)
                .create();
    }

    public static String getErrorString(int statusCode)
    {
        return statusCode == ConnectionResult.SUCCESS ? "SUCCESS" : "SERVICE_MISSING";
    }
}
