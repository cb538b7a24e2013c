package com.velvadex.android.activity.map.plugin;

import com.velvadex.android.activity.map.RouteMapView;

/**
 * Something drawn on a MapFragment's map. The map is handed over once it exists, and again after
 * its view is recreated.
 */
public interface MapFragmentPlugin
{
    void onMapReady(RouteMapView map);
}
