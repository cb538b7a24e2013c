/*
 * Hosts one map page and keeps its display state: the setters store in-progress, disabled and
 * error text, and updateViews applies them once views exist. The map view is made in onCreateView
 * and lent to plugins; the first time a view is created with a binder, the binder's onInit runs,
 * and later recreations hand the new map to every plugin. Full screen moves that same map view
 * between its container and the layout from initFullScreen, locks a LockableViewPager meanwhile,
 * and notifies listeners around each move.
 */
package com.velvadex.android.activity.map;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvadex.android.R;
import com.velvadex.android.activity.components.LockableViewPager;
import com.velvadex.android.activity.map.plugin.MapFragmentPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * A map page: the map (RouteMapView, a plain stand-in) with what its plugins draw, a spinner
 * while in progress, and an error text while disabled. Tapping the map shows it full screen in
 * the layout given to initFullScreen.
 *
 * The parent fragment, when it is a BinderProvider, is asked for a Binder on attach; the binder's
 * onInit runs once the map exists.
 */
public class MapFragment extends Fragment
{
    public interface BinderProvider
    {
        Binder createBinder(MapFragment mapFragment);
    }

    public interface Binder
    {
        void onInit();
    }

    public interface MapActionListener
    {
        void onTouchEvent(MotionEvent motionEvent);

        void onEnterFullScreen();

        void willExitFullScreen();

        void onExitFullScreen();
    }

    public interface MapLayoutHelper
    {
        boolean isUsingMainLayout();

        void switchToMainLayout();
    }

    /**
     * Notification loops below iterate over copies, so a listener may add another listener while
     * being notified.
     */
    private final List<MapActionListener> listeners = new ArrayList<>();
    private final List<MapFragmentPlugin> plugins = new ArrayList<>();

    private String errorTitle;
    private String errorDescription;
    private boolean showErrorWhenDisabled;
    private boolean inProgress;
    private boolean disabled;

    private Binder binder;
    /**
     * Stays true across view recreations, so onInit runs only for the first view.
     */
    private boolean initialized;

    private FrameLayout mapContainer;
    private RouteMapView mapView;
    private View progress;
    private View errorLayout;

    private ViewPager viewPager;
    private FrameLayout fullLayout;
    private boolean fullScreen;

    /**
     * @param showWhenDisabled whether the text is shown in place of a disabled map
     */
    public void setErrorText(String title, String description, boolean showWhenDisabled)
    {
        errorTitle = title;
        errorDescription = description;
        showErrorWhenDisabled = showWhenDisabled;
        // Before onCreateView, updateViews does nothing, and onCreateView applies the stored
        // values later.
        updateViews();
    }

    public MapLayoutHelper initFullScreen(ViewPager viewPager, FrameLayout fullLayout)
    {
        this.viewPager = viewPager;
        this.fullLayout = fullLayout;
        return new MapLayoutHelper()
        {
            @Override
            public boolean isUsingMainLayout()
            {
                return !fullScreen;
            }

            @Override
            public void switchToMainLayout()
            {
                exitFullScreen();
            }
        };
    }

    public void addMapActionListener(MapActionListener listener)
    {
        listeners.add(listener);
    }

    public void addMapFragmentPlugin(MapFragmentPlugin plugin)
    {
        plugins.add(plugin);
        // A plugin added after the map exists gets it at once; one added earlier gets it in
        // onViewCreated.
        if (mapView != null)
        {
            plugin.onMapReady(mapView);
        }
    }

    public void setInProgress(boolean inProgress)
    {
        this.inProgress = inProgress;
        updateViews();
    }

    public void disableMap()
    {
        disabled = true;
        // Leaves full screen first, so a disabled, invisible map is not left in the visible full
        // layout.
        exitFullScreen();
        updateViews();
    }

    public void enableMap()
    {
        disabled = false;
        updateViews();
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public boolean isEnabled()
    {
        return !disabled;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // Without such a parent, binder stays null and onViewCreated hands the map to the plugins
        // directly.
        if (parent instanceof BinderProvider)
        {
            binder = ((BinderProvider) parent).createBinder(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.map_fragment, container, false);
        mapContainer = (FrameLayout) view.findViewById(R.id.mapContainer);
        progress = view.findViewById(R.id.mapProgress);
        errorLayout = view.findViewById(R.id.mapError);
        mapView = new RouteMapView(getContext());
        mapView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                for (MapActionListener listener : new ArrayList<>(listeners))
                {
                    listener.onTouchEvent(event);
                }
                // Returning false leaves the event unconsumed, so the view's click handling still
                // runs and a tap can enter full screen.
                return false;
            }
        });
        mapView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                enterFullScreen();
            }
        });
        mapContainer.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        updateViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // On the first view with a binder, only onInit runs; plugins the binder adds then get the
        // map through addMapFragmentPlugin. After a view recreation, or with no binder, every
        // listed plugin gets the new map.
        if (!initialized && binder != null)
        {
            initialized = true;
            binder.onInit();
        }
        else
        {
            for (MapFragmentPlugin plugin : plugins)
            {
                plugin.onMapReady(mapView);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        // Must come before the nulling below, because exitFullScreen needs mapView and
        // mapContainer to move the map back and unlock the pager.
        exitFullScreen();
        mapView = null;
        mapContainer = null;
        progress = null;
        errorLayout = null;
        super.onDestroyView();
    }

    private void enterFullScreen()
    {
        if (fullScreen || disabled || fullLayout == null || mapView == null)
        {
            return;
        }
        fullScreen = true;
        // A view can have only one parent, so it leaves the container before joining fullLayout.
        mapContainer.removeView(mapView);
        fullLayout.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fullLayout.setVisibility(View.VISIBLE);
        if (viewPager instanceof LockableViewPager)
        {
            ((LockableViewPager) viewPager).setLocked(true);
        }
        for (MapActionListener listener : new ArrayList<>(listeners))
        {
            listener.onEnterFullScreen();
        }
    }

    private void exitFullScreen()
    {
        if (!fullScreen)
        {
            return;
        }
        for (MapActionListener listener : new ArrayList<>(listeners))
        {
            // Sent while the map is still in the full layout, before it moves.
            listener.willExitFullScreen();
        }
        fullScreen = false;
        fullLayout.removeView(mapView);
        fullLayout.setVisibility(View.GONE);
        // Index 0 puts the map first among the container's children, so any other children draw
        // over it.
        mapContainer.addView(mapView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (viewPager instanceof LockableViewPager)
        {
            ((LockableViewPager) viewPager).setLocked(false);
        }
        for (MapActionListener listener : new ArrayList<>(listeners))
        {
            listener.onExitFullScreen();
        }
    }

    private void updateViews()
    {
        // Before onCreateView or after onDestroyView nothing is touched; the fields keep the state
        // for the next view.
        if (mapView == null)
        {
            return;
        }
        mapView.setVisibility(disabled ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        // The error shows only when disabled and requested; a disabled map is INVISIBLE, not GONE,
        // so it keeps its size.
        errorLayout.setVisibility(disabled && showErrorWhenDisabled ? View.VISIBLE : View.GONE);
        ((TextView) errorLayout.findViewById(R.id.mapErrorTitle)).setText(errorTitle);
        ((TextView) errorLayout.findViewById(R.id.mapErrorDescription)).setText(errorDescription);
    }
}
