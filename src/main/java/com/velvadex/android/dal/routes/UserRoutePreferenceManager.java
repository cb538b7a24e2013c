package com.velvadex.android.dal.routes;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The route the user chose to follow when recording, kept in SharedPreferences "userRoute".
 */
@Singleton
public class UserRoutePreferenceManager
{
    static final String PREFS_NAME = "userRoute";
    static final String KEY_ROUTE_ID = "routeId";
    static final String KEY_ROUTE_NAME = "routeName";

    private final SharedPreferences prefs;

    @Inject
    public UserRoutePreferenceManager(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param routeName may be null (no name)
     */
    public void setUserRouteIdAndName(Long routeId, String routeName)
    {
        prefs.edit().putLong(KEY_ROUTE_ID, routeId).putString(KEY_ROUTE_NAME, routeName).apply();
    }
}
