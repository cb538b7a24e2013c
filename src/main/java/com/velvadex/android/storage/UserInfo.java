package com.velvadex.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvadex.android.social.SocialNetwork;

/**
 * Small per-device settings and state of the signed-in user, kept in SharedPreferences. init is
 * called once by the application before any other use.
 */
public class UserInfo
{
    private static final String PREFS_NAME = "userInfo";
    private static final String KEY_SOCIAL_POST_ON_FINISH = "socialPostOnFinish_";

    private static SharedPreferences prefs;

    public static void init(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserInfoDataString(String key)
    {
        return prefs.getString(key, null);
    }

    public static void setUserInfoDataString(String key, String value)
    {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * @return false when the key was never set
     */
    public static boolean getUserInfoDataBoolean(String key)
    {
        return prefs.getBoolean(key, false);
    }

    /**
     * Whether a finished workout is posted to the network.
     */
    public static void setSocialPostOnFinish(SocialNetwork network, boolean post)
    {
        prefs.edit().putBoolean(KEY_SOCIAL_POST_ON_FINISH + network.name(), post).apply();
    }
}
