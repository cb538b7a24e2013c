package com.velvadex.android.social;

import com.velvadex.android.activity.core.HostActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's social networks. No social network can be reached from this build, so a sign-in
 * with one fails (see commands.social.SocialLogin).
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
}
