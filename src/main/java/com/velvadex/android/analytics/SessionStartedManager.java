/*
 * Decides when a new analytics session begins and reports it. Each trackSessionStart call compares
 * the current time with a timestamp kept in private shared preferences and rewrites that timestamp
 * afterwards. When more than five idle minutes have passed and no workout is being recorded, it
 * sends a session event and then runs a background task that sends device, location and
 * advertising-id details. setSessionTimeout passes the five-minute or the 24-hour window to
 * AnalyticsManager, depending on whether a workout is being recorded.
 */
package com.velvadex.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.velvadex.android.BuildConfig;
import com.velvadex.android.ads.AdvertisingIdManager;
import com.velvadex.android.common.Device;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.common.RecordTimer;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.qualifier.ForApplication;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.user.UserLocationStore;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SessionStartedManager {
    @ForApplication
    @Inject
    Context context;

    @Inject
    AppConfig appConfig;

    @Inject
    AnalyticsManager analyticsManager;

    @Inject
    AdvertisingIdManager advertisingIdManager;

    @Inject
    UserLocationStore userLocationStore;

    @Inject
    RecordTimer recordTimer;

    private static final String ANALYTICS_SESSION_STARTED = "Session Started Event";


    /**
     * A gap strictly greater than this (300,000 ms) between stored and current time counts as a
     * new session.
     */
    private static final long NORMAL_SESSION_TIMEOUT = 5 * 60 * 1000;   // 5 min * 60 sec * 1000 ms
    private static final long RECORD_SESSION_TIMEOUT = 24 * 60 * 60 * 1000;   // 24 hours * 60 min * 60 sec * 1000 ms

    private static final String LAST_TIMESTAMP = "lastTimestamp";
    private static final String SHARED_PREF_KEY = "analyticsSession";

    private SharedPreferences sharedPreferences;

    /**
     * The stored value defaults to 0, so the first call after install sees a huge gap and starts a
     * session unless a workout is recording. For example, last = 10:00:00 and now = 10:04:00 gives
     * 240,000 ms, which is not over 300,000, so nothing is sent.
     */
    public void trackSessionStart() {
        long currentTime = System.currentTimeMillis();
        long lastTimeStamp = getSharedPref().getLong(LAST_TIMESTAMP, 0L);

        if ((currentTime - lastTimeStamp) > NORMAL_SESSION_TIMEOUT && !recordTimer.isRecordingWorkout()) {
            sendSessionStartedEvent();
            new MySendAdvertisingEvent().executeSerial();
        }

        // Written whether or not an event was sent, so regular calls less than five minutes apart
        // keep extending one session. It is also written during recording, so recording time is
        // not counted as idle time afterwards.
        getSharedPref().edit().putLong(LAST_TIMESTAMP, currentTime).apply();
    }

    /**
     * Lazily opens the preferences file once and caches it. This needs the injected context, so it
     * must not run before injection.
     */
    private SharedPreferences getSharedPref() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Refreshes the session clock without the timeout check, so a later trackSessionStart measures
     * idle time from this call.
     */
    public void updateSessionTime() {
        getSharedPref().edit().putLong(LAST_TIMESTAMP, System.currentTimeMillis()).apply();
    }

    public void setSessionTimeout(boolean isRecordingWorkout) {
        analyticsManager.setSessionTimeout(isRecordingWorkout ? RECORD_SESSION_TIMEOUT : NORMAL_SESSION_TIMEOUT);
    }

    /**
     * Any exception is caught and logged, so a failed send never stops trackSessionStart from
     * reaching the timestamp write.
     */
    private void sendSessionStartedEvent() {
        try {
            Map<String, Object> properties = AnalyticsManager.mapOf(
                    "version", appConfig.getVersionName(),
                    "os_version", Build.VERSION.RELEASE,
                    "os_name", "android",
                    "app_name", BuildConfig.FLAVOR);

            analyticsManager.trackGenericEvent("session_started", properties);
            Answers.getInstance().logCustom(new CustomEvent(ANALYTICS_SESSION_STARTED));
        } catch (Exception e) {
            MmfLogger.reportError("SessionStartedManager failed to send session_started.", e);
        }
    }

    /**
     * Runs in an executor task because the advertising id is fetched with a blocking call. Unlike
     * the session event, errors here are not caught in this method.
     */
    private class MySendAdvertisingEvent extends ExecutorTask<Void, Void, Void> {
        @Override
        protected Void onExecute(Void... params) {
            Map<String, Object> properties = AnalyticsManager.mapOf(
                    "advertising_id", advertisingIdManager.getAdvertisingIdBlocking(),
                    "version", appConfig.getVersionName(),
                    "os_version", Build.VERSION.RELEASE,
                    "os_name", "android",
                    "app_name", BuildConfig.FLAVOR,
                    "carrier", Device.getCarrier(context),
                    "manufacturer", Device.getManufacturer(),
                    "device", Device.getModel(),
                    "country_code", userLocationStore.getCountryCode(),
                    "city", userLocationStore.getCity(),
                    "postal_code", userLocationStore.getPostalCode());

            analyticsManager.trackGenericEvent("ad_id_passed", properties);
            return null;
        }
    }
}
