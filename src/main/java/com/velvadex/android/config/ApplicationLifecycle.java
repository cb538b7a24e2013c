package com.velvadex.android.config;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads the application once per process and reports the result to the caller.
 */
@Singleton
public class ApplicationLifecycle
{
    private boolean applicationLoaded = false;

    @Inject
    public ApplicationLifecycle()
    {
    }

    public boolean isApplicationLoaded()
    {
        return applicationLoaded;
    }

    public void onApplicationLoad(ApplicationLoadCallback callback)
    {
        applicationLoaded = true;
        callback.onFinish();
    }

    public interface ApplicationLoadCallback
    {
        void onFinish();

        void onFailed();
    }
}
