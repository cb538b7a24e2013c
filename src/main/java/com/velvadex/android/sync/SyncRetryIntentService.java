/*
 * Retries saving pending workouts after a delay. Sending createScheduleIntent reaches
 * ScheduleReceiver, which gives AlarmManager a PendingIntent that starts this service. When the
 * alarm fires, onCreate injects saveManager and onHandleIntent asks it, on the IntentService
 * worker thread, to save all complete pending saves.
 */
package com.velvadex.android.sync;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.velvadex.android.config.BaseApplication;
import com.velvadex.android.dal.workouts.save.SaveManager;

import javax.inject.Inject;

/**
 * Retries the upload of the pending workouts. A failed save broadcasts createScheduleIntent; its
 * receiver sets an alarm that starts this service after RETRY_DELAY_MS (a later failure moves the
 * alarm on).
 */
public class SyncRetryIntentService extends IntentService
{
    public static final long RETRY_DELAY_MS = 15 * 60 * 1000;

    @Inject
    SaveManager saveManager;

    public SyncRetryIntentService()
    {
        super("SyncRetryIntentService");
    }

    public static Intent createScheduleIntent(Context context)
    {
        return new Intent(context, ScheduleReceiver.class);
    }

    @Override
    public void onCreate()
    {
        // Injection must follow super.onCreate and happen before onHandleIntent runs, which would
        // otherwise find saveManager null.
        super.onCreate();
        ((BaseApplication) getApplication()).inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        saveManager.saveAllCompletePendingSave(null);
    }

    /**
     * Sets the retry alarm.
     */
    public static class ScheduleReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The same target, request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent
            // on every call, so set replaces any alarm still pending instead of adding a second
            // one.
            PendingIntent retry = PendingIntent.getService(context, 0, new Intent(context, SyncRetryIntentService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Counts time since boot, including sleep, and wakes the device: set at 1,000,000 ms
            // of uptime, the alarm fires near 1,900,000.
            alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RETRY_DELAY_MS, retry);
        }
    }
}
