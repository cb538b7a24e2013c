package com.velvadex.android.dal;

import com.google.gson.Gson;

/**
 * The app's shared Gson (thread-safe).
 */
public class GsonFactory
{
    private static final Gson INSTANCE = new Gson();

    public static Gson getInstance()
    {
        return INSTANCE;
    }
}
