/*
 * Routes screen that carries a RouteMode in its arguments; it names itself "Routes" for analytics
 * and sets the routes title when its view is created.
 */
package com.velvadex.android.activity.route;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The routes screen, a navigation drawer destination; opened in a RouteMode.
 */
public class RoutesFragment extends BaseFragment
{
    /**
     * Bundle key under which createArgs stores the mode.
     */
    private static final String ARG_ROUTE_MODE = "routeMode";

    /**
     * What the routes screen is opened for.
     */
    public enum RouteMode
    {
        HOME
    }

    public static Bundle createArgs(RouteMode routeMode)
    {
        Bundle args = new Bundle();
        // Enums are Serializable, so the mode goes into the bundle as is; a null mode is stored as
        // null.
        args.putSerializable(ARG_ROUTE_MODE, routeMode);
        return args;
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Routes";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.routes);
        return null;
    }
}
