package com.velvadex.android.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import javax.inject.Inject;

/**
 * Which runtime permissions the user has granted the app.
 */
public class PermissionsManager
{
    private final Context context;

    @Inject
    public PermissionsManager(Context context)
    {
        this.context = context;
    }

    /**
     * @return true when fine or coarse location is granted
     */
    public boolean areLocationPermissionsGranted()
    {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
