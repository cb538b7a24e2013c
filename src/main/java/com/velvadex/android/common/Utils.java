package com.velvadex.android.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
     * @return whether the device has a network connection
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
