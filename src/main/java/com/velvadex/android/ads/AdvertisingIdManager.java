package com.velvadex.android.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the device's advertising id from Google Play services, which can't be had here: an
 * id made on first use and kept in the app's preferences.
 */
@Singleton
public class AdvertisingIdManager
{
    private static final String PREFS_NAME = "advertisingId";
    private static final String KEY_ID = "id";

    private final Context context;

    @Inject
    public AdvertisingIdManager(Context context)
    {
        this.context = context;
    }

    /**
     * Not for the main thread.
     */
    public synchronized String getAdvertisingIdBlocking()
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
