package com.velvadex.android.config;

import android.content.Context;

import com.velvadex.android.BuildConfig;
import com.velvadex.android.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Build information and the app's settings.
 */
@Singleton
public class AppConfig
{
    // A system property of this name overrides the server_base_url setting (tests point it at
    // their own stand-in server).
    public static final String SERVER_BASE_URL_PROPERTY = "velvadex.server";

    private final Context context;

    @Inject
    public AppConfig(Context context)
    {
        this.context = context;
    }

    public boolean isRelease()
    {
        return "release".equals(BuildConfig.BUILD_TYPE);
    }

    public String getVersionName()
    {
        return BuildConfig.VERSION_NAME;
    }

    public int getVersionCode()
    {
        return BuildConfig.VERSION_CODE;
    }

    public String getVersionDescription()
    {
        return BuildConfig.BUILD_LABEL;
    }

    public String getAppStoreName()
    {
        return BuildConfig.FLAVOR;
    }

    public String getReleaseName()
    {
        return BuildConfig.BUILD_DATE;
    }

    /**
     * Base URL of every server the app talks to, without a trailing slash.
     */
    public String getServerBaseUrl()
    {
        return System.getProperty(SERVER_BASE_URL_PROPERTY, context.getString(R.string.server_base_url));
    }

    /**
     * getServerBaseUrl for code that has no AppConfig at hand.
     */
    public static String serverBaseUrl()
    {
        return System.getProperty(SERVER_BASE_URL_PROPERTY, BaseApplication.res.getString(R.string.server_base_url));
    }

    /**
     * The station whose audio ads play after a recorded workout (setting run_spot_station_id).
     */
    public String getRunSpotStationId()
    {
        return context.getString(R.string.run_spot_station_id);
    }
}
