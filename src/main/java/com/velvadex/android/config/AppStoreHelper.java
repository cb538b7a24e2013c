package com.velvadex.android.config;

import javax.inject.Inject;

/**
 * The app store this build is made for.
 */
public class AppStoreHelper
{
    private final AppConfig appConfig;

    @Inject
    public AppStoreHelper(AppConfig appConfig)
    {
        this.appConfig = appConfig;
    }

    public String getAppStoreName()
    {
        return appConfig.getAppStoreName();
    }
}
