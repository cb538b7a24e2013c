package com.velvadex.android.config;

import com.velvadex.android.analytics.SessionStartedManager;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.feature.FeatureChecker;
import com.velvadex.android.user.UserTimeZoneChecker;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads the application once per process and reports the result to the caller. Loading starts
 * the start-up checks (feature flags, the account's time zone, the analytics session) off the main
 * thread; the callback hears on the main thread.
 */
@Singleton
public class ApplicationLifecycle
{
    private final FeatureChecker featureChecker;
    private final UserTimeZoneChecker userTimeZoneChecker;
    private final SessionStartedManager sessionStartedManager;

    private boolean applicationLoaded = false;

    @Inject
    public ApplicationLifecycle(FeatureChecker featureChecker, UserTimeZoneChecker userTimeZoneChecker,
                                SessionStartedManager sessionStartedManager)
    {
        this.featureChecker = featureChecker;
        this.userTimeZoneChecker = userTimeZoneChecker;
        this.sessionStartedManager = sessionStartedManager;
    }

    public boolean isApplicationLoaded()
    {
        return applicationLoaded;
    }

    /**
     * Calls exactly one of the callback's methods: onFinish when the load went through, else
     * onFailed.
     */
    public void onApplicationLoad(ApplicationLoadCallback callback)
    {
        new MyLoadTask(callback).execute();
    }

    public interface ApplicationLoadCallback
    {
        void onFinish();

        void onFailed();
    }

    private class MyLoadTask extends ExecutorTask<Void, Void, Void>
    {
        private final ApplicationLoadCallback callback;

        MyLoadTask(ApplicationLoadCallback callback)
        {
            this.callback = callback;
        }

        @Override
        protected Void onExecute(Void... params)
        {
            featureChecker.checkFeatures();
            userTimeZoneChecker.checkUserTimeZone();
            sessionStartedManager.trackSessionStart();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            applicationLoaded = true;
            callback.onFinish();
        }

        @Override
        protected void onException(Exception e)
        {
            MmfLogger.error("The application could not load", e);
            callback.onFailed();
        }
    }
}
