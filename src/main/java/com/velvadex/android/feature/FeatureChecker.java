/*
 * Fetches the enabled features from the backend at most once per eight-hour window and caches the
 * results as booleans in a private SharedPreferences file. checkFeatures applies a quick guard
 * against the in-memory timestamp, then hands off to MyFeatureCheckTask, whose onExecute calls
 * checkFeaturesBlocking. That method re-checks against the stored timestamp, queries
 * FeatureManager, writes the flags and the time, and posts FeatureCheckerRetrieveEvent. The
 * hasXxxEnabled getters read only the preferences, so they return false until a fetch has been
 * stored.
 */
package com.velvadex.android.feature;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.event.type.FeatureCheckerRetrieveEvent;
import com.velvadex.android.time.NtpSystemTime;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.feature.FeatureManager;
import com.ua.zenvenix.internal.feature.FeatureSet;
import com.ua.zenvenix.premium.user.UserManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FeatureChecker
{
    @Inject
    Context context;

    @Inject
    NtpSystemTime ntpSystemTime;

    @Inject
    FeatureManager featureManager;

    @Inject
    UserManager userManager;

    @Inject
    EventBus eventBus;

    /**
     * Millisecond time of the last stored fetch, taken from NtpSystemTime; 0 means never checked.
     * checkFeaturesBlocking reloads it from the lastCheck preference before deciding.
     */
    private long lastChecked = 0;


    /**
     * Checks from backend what features are enabled.
     */
    public void checkFeatures()
    {
        // Unauthenticated users skip the check entirely and lastChecked is left unchanged.
        if (userManager.isAuthenticated())
        {
            long now = ntpSystemTime.currentTimeMillis();

            // if first time checking or if it's been 8 hrs since last check, check
            if (lastChecked == 0 ||lastChecked + (1000 * 60 * 60 * 8) <= now)
            {
                // allow this to run in background (not UI thread)
                MyFeatureCheckTask task = new MyFeatureCheckTask(now);
                // The time captured here goes into the task, so the stored lastCheck records when
                // the check was requested rather than when it ran.
                task.execute();
            }
        }
    }


    /**
     * Checks from backend what features are enabled.
     */
    private void checkFeaturesBlocking(long now)
    {
        if (userManager.isAuthenticated())
        {
            // Registration lasts only for this method and is paired with the unregisterAsync call
            // at its end.
            eventBus.registerAsync(this);

            // read last check date from prefs
            SharedPreferences sharedPreferences = getPreferences();
            // Reloading from prefs makes a check stored by an earlier process count toward the
            // window. Example: stored 1,000,000 and now 20,000,000 give 1,000,000 + 28,800,000 =
            // 29,800,000, which is greater than now, so nothing is fetched.
            lastChecked = sharedPreferences.getLong("lastCheck", 0);

            // if first time checking or if it's been 8 hours since last check, check
            if (lastChecked == 0 ||lastChecked + (1000 * 60 * 60 * 8) <= now)
            {
                try
                {
                    // A UaException from here is caught below and only logged, so the prefs and
                    // lastChecked keep their previous values.
                    FeatureSet featureSet = featureManager.getFeatures();

                    boolean hasGoogleFitEnabled = featureSet.hasFeatureAvailable("google_fit");
                    boolean hasFriendChallengeEnabled = featureSet.hasFeatureAvailable("friendchallenge_android");
                    boolean hasRunTrainingPlansEnabled = featureSet.hasFeatureAvailable("trainingplans_android");
                    boolean hasUserGoalEnabled = featureSet.hasFeatureAvailable("usergoal_android");

                    // write values to prefs
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    // The timestamp and the four flags are all written through one editor, so they
                    // are applied together.
                    lastChecked = now;
                    editor.putLong("lastCheck", now);
                    editor.putBoolean("hasGoogleFit", hasGoogleFitEnabled);
                    editor.putBoolean("hasFriendChallenge", hasFriendChallengeEnabled);
                    editor.putBoolean("hasRunTrainingPlans", hasRunTrainingPlansEnabled);
                    editor.putBoolean("hasUserGoal", hasUserGoalEnabled);
                    // apply updates the in-memory preferences immediately and writes to disk
                    // later, so getters called after the event see the new values.
                    editor.apply();

                    // notify that we've retrieve data. Now safe to call hasXXX().
                    eventBus.postAsync(new FeatureCheckerRetrieveEvent());
                }
                catch (UaException ue)
                {
                    MmfLogger.error("FeatureChecker failed to check for available features", ue);
                }
            }

            eventBus.unregisterAsync(this);
        }
    }

    public void clearPreferences()
    {
        SharedPreferences.Editor editor = getPreferences().edit();

        // Resetting the in-memory time along with the file makes the next checkFeatures call start
        // a fetch.
        lastChecked = 0;
        editor.clear().apply();
    }

    /**
     * Returns false until a fetch has been stored, and again after clearPreferences.
     */
    public boolean hasFriendChallengeEnabled()
    {
        return getPreferences().getBoolean("hasFriendChallenge", false);
    }

    public boolean hasRunTrainingPlansEnabled()
    {
        return getPreferences().getBoolean("hasRunTrainingPlans", false);
    }

    public boolean hasUserGoalEnabled()
    {
        return getPreferences().getBoolean("hasUserGoal", false);
    }



    private SharedPreferences getPreferences() {
        // Every read and write uses this one private file, so clearPreferences also removes the
        // lastCheck key.
        return context.getSharedPreferences("featureChecker", Context.MODE_PRIVATE);
    }

    /**
     * Carries the request-time timestamp from checkFeatures into checkFeaturesBlocking.
     */
    private class MyFeatureCheckTask extends ExecutorTask<Void, Void, Void>
    {
        private long now;

        public MyFeatureCheckTask(long now)
        {
            this.now = now;
        }

        @Override
        protected Void onExecute(Void... params)
        {
            // Catches every Exception, not only UaException, so any failure in the check is just
            // logged and the task returns null.
            try
            {
                checkFeaturesBlocking(now);
            }
            catch (Exception e)
            {
                // Don't let anything in feature check interfere with general operation of the app.
                MmfLogger.error("Exception during FeatureChecker. abort.", e);
            }
            return null;
        }
    }
}
