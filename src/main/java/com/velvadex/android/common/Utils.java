package com.velvadex.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Small static helpers.
 */
public class Utils
{
    public static boolean isEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    /**
     * @return dp density-independent pixels in pixels of this screen
     */
    public static int calculateDpiPixels(int dp)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * @return a message dialog with an OK button that closes it; the caller shows it
     */
    public static AlertDialog getAlertWindow(String title, String message, Context context)
    {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
