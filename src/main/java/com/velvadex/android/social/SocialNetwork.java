package com.velvadex.android.social;

/**
 * The social networks a workout can be shared to; NONE for a plain share.
 */
public enum SocialNetwork
{
    NONE,
    FACEBOOK,
    TWITTER
}
