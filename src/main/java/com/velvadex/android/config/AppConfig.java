package com.velvadex.android.config;

import android.content.Context;
import android.content.res.Resources;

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

    /**
     * The kinds of app built from this code.
     */
    public enum AppType
    {
        RUN,
        FITNESS,
        DOG,
        RIDE
    }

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
     * Whether this app shows ads (setting has_ads).
     */
    public boolean getHasAds()
    {
        return context.getResources().getBoolean(R.bool.has_ads);
    }

    /**
     * The kind of app this build is (setting app_type).
     */
    public AppType getAppType()
    {
        return AppType.valueOf(context.getString(R.string.app_type));
    }

    /**
     * Whether the MVP (premium) upgrade is offered (setting mvp_enabled).
     */
    public boolean isMvpEnabled()
    {
        return context.getResources().getBoolean(R.bool.mvp_enabled);
    }

    /**
     * Base URL of every server the app talks to, without a trailing slash.
     */
    public String getServerBaseUrl()
    {
        return getServerBaseUrl(context.getResources());
    }

    /**
     * The same setting, for code that has no AppConfig (the static request helpers).
     */
    public static String getServerBaseUrl(Resources resources)
    {
        return System.getProperty(SERVER_BASE_URL_PROPERTY, resources.getString(R.string.server_base_url));
    }

    public String getBrandName()
    {
        return context.getString(R.string.app_name);
    }

    /**
     * The brand as it is named where the app points to its site, e.g. "saving to Velvadex".
     */
    public String getBrandLink()
    {
        return getBrandName();
    }

    /**
     * The site the app's accounts belong to, as the server names it (setting host_canon).
     */
    public String getHostCanon()
    {
        return context.getString(R.string.host_canon);
    }

    /**
     * The app's OAuth consumer key: its client id.
     */
    public String getConsumerKey()
    {
        return ClientId.getClientId();
    }

    /**
     * The app's name as shown to the user.
     */
    public String getAppName()
    {
        return context.getString(R.string.app_name);
    }

    /**
     * Credentials for the help-desk server (setting zendesk_auth); "" turns tickets off, so problem
     * reports go by e-mail.
     */
    public String getZendeskAuth()
    {
        return context.getString(R.string.zendesk_auth);
    }

    /**
     * The station whose audio ads play after a recorded workout (setting run_spot_station_id).
     */
    public String getRunSpotStationId()
    {
        return context.getString(R.string.run_spot_station_id);
    }
}
