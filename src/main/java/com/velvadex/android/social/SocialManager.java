package com.velvadex.android.social;

import android.os.Handler;
import android.os.Looper;

import com.ua.zenvenix.workout.Workout;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.dal.ResponseCallback;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's social networks. No social network can be reached from this build, so a sign-in
 * with one fails (see commands.social.SocialLogin), and so does a share.
 */
@Singleton
public class SocialManager
{
    /**
     * The screen a social sign-in runs from; handed to the sign-in command.
     */
    public static class SocialActivityRegistration
    {
        final HostActivity activity;

        SocialActivityRegistration(HostActivity activity)
        {
            this.activity = activity;
        }
    }

    @Inject
    public SocialManager()
    {
    }

    public SocialActivityRegistration registerActivityForSocial(HostActivity activity)
    {
        return new SocialActivityRegistration(activity);
    }

    /**
     * Posts the workout to the chosen networks; the callback hears on the main thread. No network
     * can be reached here, so it always hears onDataError(0) (no answer).
     */
    public void shareWorkout(Workout workout, boolean facebook, boolean twitter, String notes, final ShareWorkoutCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onDataError(0);
            }
        });
    }

    public interface ShareWorkoutCallback extends ResponseCallback<Boolean>
    {
    }
}
