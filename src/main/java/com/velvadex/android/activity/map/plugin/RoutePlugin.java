package com.velvadex.android.activity.map.plugin;

import android.location.Location;

import com.velvadex.android.activity.map.RouteMapView;
import com.ua.zenvenix.route.Route;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Draws a workout's track on the map: the points of its route, or the locations recorded during
 * it. Whichever was set last is drawn; it is kept until the map is ready.
 */
public class RoutePlugin implements MapFragmentPlugin
{
    private RouteMapView map;
    private List<double[]> points = new ArrayList<>();

    @Inject
    public RoutePlugin()
    {
    }

    public void setRoute(Route route)
    {
        List<double[]> routePoints = new ArrayList<>();
        for (Route.Point point : route.getPoints())
        {
            routePoints.add(new double[]{point.getLatitude(), point.getLongitude()});
        }
        show(routePoints);
    }

    /**
     * @param locations may be null: what the map shows is kept then
     */
    public void setLocations(List<Location> locations)
    {
        List<double[]> trackPoints = new ArrayList<>();
        if (locations != null)
        {
            for (Location location : locations)
            {
                trackPoints.add(new double[]{location.getLatitude(), location.getLongitude()});
            }
            show(trackPoints);
        }
    }

    /**
     * Brings the whole track into view.
     */
    public void animateCameraToBounds()
    {
        if (map != null)
        {
            map.setPath(points);
        }
    }

    @Override
    public void onMapReady(RouteMapView map)
    {
        this.map = map;
        map.setPath(points);
    }

    private void show(List<double[]> trackPoints)
    {
        points = trackPoints;
        if (map != null)
        {
            map.setPath(points);
        }
    }
}
