package com.velvadex.android.api;

import com.velvadex.android.config.AppConfig;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Base URLs of the app's own web API, read from the server setting on every call.
 */
@Singleton
public class CustomUrlBuilder
{
    private final AppConfig appConfig;

    @Inject
    public CustomUrlBuilder(AppConfig appConfig)
    {
        this.appConfig = appConfig;
    }

    /**
     * @return the web API's base URL, ending in "/"
     */
    public String getBaseWebUrl()
    {
        return appConfig.getServerBaseUrl() + "/";
    }

    /**
     * @return the base URL of the API's REST services, ending in "/"
     */
    public String getBaseUrl()
    {
        return appConfig.getServerBaseUrl() + "/";
    }
}
