/*
 * Keeps the signed-in user's stored time zone in line with the device's default time zone.
 * checkUserTimeZone gives up when no user is authenticated or when the in-memory last check is
 * under two hours old. Otherwise it starts a background task with the current NTP time. The task
 * reloads the last check time from shared preferences and repeats both checks. It then compares
 * the zone IDs ignoring case, updates the user if they differ, and records the check time in
 * memory and in preferences; failures are only logged.
 */
package com.velvadex.android.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.time.NtpSystemTime;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;

import java.util.TimeZone;

import javax.inject.Inject;

/**
 * This class is used ensure the {@link com.ua.zenvenix.user.User} TimeZone is in sync with the devices.
 * When {@link #checkUserTimeZone()} is called we create an async
 * task to check the user TimeZone with the devices TimeZone and sync if needed.
 */
public class UserTimeZoneChecker {

    @Inject
    Context context;

    @Inject
    UserManager userManager;

    @Inject
    NtpSystemTime ntpSystemTime;

    /**
     * Zero means not yet checked; it is written both by the background task and by the caller's
     * thread.
     */
    private long lastChecked = 0;

    public void checkUserTimeZone() {
        if (!userManager.isAuthenticated()) {
            return;
        }

        // The same NTP timestamp is handed to the task, so both throttle checks and the saved
        // check time use one moment.
        long now = ntpSystemTime.currentTimeMillis();
        // checked at most once every two hours
        if (lastChecked != 0 && lastChecked + 7200000L > now) {
            // For example, a check at 1,000,000 ms blocks calls until 8,200,000 ms, because
            // 1,000,000 + 7,200,000 is still greater than any earlier time.
            return;
        }

        new MyTimeZoneCheckTask(now).execute();
    }

    private class MyTimeZoneCheckTask extends ExecutorTask<Void, Void, Void> {

        private long now;

        public MyTimeZoneCheckTask(long now) {
            this.now = now;
        }

        @Override
        protected Void onExecute(Void... params) {
            try {
                checkTimeZoneBlocking(now);
            } catch (Exception e) {
                // Any exception ends the task with only a log entry, and no check time is stored.
                MmfLogger.error("Exception during UserTimeZoneChecker. abort.", e);
            }
            return null;
        }
    }

    private void checkTimeZoneBlocking(long now) {
        if (!userManager.isAuthenticated()) {
            return;
        }

        SharedPreferences preferences = getPreferences();
        // The stored value replaces the in-memory one, so the two-hour wait also holds across new
        // instances and restarts.
        lastChecked = preferences.getLong("lastCheck", 0);
        if (lastChecked != 0 && lastChecked + 7200000L > now) {
            return;
        }

        try {
            User user = userManager.getCurrentUser();
            if (user != null) {
                String timeZoneId = TimeZone.getDefault().getID();
                // The match ignores case. A user with no time zone yet gets the device's.
                if (!timeZoneId.equalsIgnoreCase(user.getTimeZone())) {
                    user.setTimeZone(timeZoneId);
                    // If updateUser throws UaException, the catch skips saving the check time, so
                    // the next call tries again.
                    userManager.updateUser(user);
                    MmfLogger.debug("UserTimeZoneChecker updated user timezone. " + timeZoneId);
                } else {
                    MmfLogger.debug("UserTimeZoneChecker timezone matches. " + timeZoneId);
                }
                // The time is recorded only after a user was found and any update succeeded.
                lastChecked = now;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("lastCheck", now);
                editor.apply();
            } else {
                MmfLogger.warn("UserTimeZoneChecker unable to get current user. abort.");
            }
        } catch (UaException uae) {
            MmfLogger.error("UserTimeZoneChecker failed to check users device TimeZone.", uae);
        }
    }

    private SharedPreferences getPreferences() {
        // A private preferences file whose only key here is "lastCheck".
        return context.getSharedPreferences("timeZoneChecker", Context.MODE_PRIVATE);
    }
}
