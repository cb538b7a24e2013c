/*
 * Keeps one random UUID per installation in private SharedPreferences. The UUID is created the
 * first time a provider's get runs and is read back on every later call.
 */
package com.velvadex.android.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Settings shared with the account services: the id of this installation of the app.
 */
@Singleton
public class UacfSdkConfig
{
    private static final String PREFS_NAME = "uacfSdkConfig";
    private static final String KEY_DEVICE_ID = "deviceId";

    private final SharedPreferences prefs;

    @Inject
    public UacfSdkConfig(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return gives the installation's id, made once and kept
     */
    public Provider<String> getDeviceIdProvider()
    {
        return new Provider<String>()
        {
            @Override
            public String get()
            {
                // The lock makes a race on the first get create and store a single id; commit
                // writes it to disk before the id is returned.
                synchronized (prefs)
                {
                    String id = prefs.getString(KEY_DEVICE_ID, null);
                    if (id == null)
                    {
                        id = UUID.randomUUID().toString();
                        prefs.edit().putString(KEY_DEVICE_ID, id).commit();
                    }
                    return id;
                }
            }
        };
    }
}
