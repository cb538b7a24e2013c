package com.velvadex.android.activity.map.plugin;

import com.velvadex.android.activity.map.RouteMapView;

import javax.inject.Inject;

/**
 * The markers of the track's points of interest (its start and finish), shown or hidden as a
 * whole.
 */
public class PoiPlugin implements MapFragmentPlugin
{
    private RouteMapView map;
    private boolean visible = true;

    @Inject
    public PoiPlugin()
    {
    }

    public void hideAllMarkers()
    {
        setVisible(false);
    }

    public void showAllMarkers()
    {
        setVisible(true);
    }

    @Override
    public void onMapReady(RouteMapView map)
    {
        this.map = map;
        map.setMarkersVisible(visible);
    }

    private void setVisible(boolean visible)
    {
        this.visible = visible;
        if (map != null)
        {
            map.setMarkersVisible(visible);
        }
    }
}
