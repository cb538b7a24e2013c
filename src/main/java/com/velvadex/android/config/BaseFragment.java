/*
 * Every lifecycle callback is final: it calls super and then forwards to an overridable ...Safe
 * hook, so a subclass cannot skip the base steps. onAttach injects the fragment from the
 * application's graph before onAttachSafe runs, so the injected fields are set in every later
 * hook. onResume reports the screen view and refreshes the shared toolbar spinner through
 * ProgressController before onResumeSafe. The helper methods check that the fragment is still
 * attached, since they may run after the fragment leaves its activity.
 */
package com.velvadex.android.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.event.EventBus;

import javax.inject.Inject;

/**
 * Base of every screen. The framework callbacks inject the fragment and then call the matching
 * "...Safe" method, which screens override.
 */
public abstract class BaseFragment extends Fragment
{
    /**
     * Null until onAttach has injected the fragment.
     */
    @Inject
    protected AppConfig appConfig;

    @Inject
    protected AnalyticsManager analytics;

    @Inject
    protected EventBus eventBus;

    /**
     * Created with the fragment and bound to it; its keys show on the host's spinner only while
     * this fragment is the host's content fragment.
     */
    protected ProgressController progressController = new ProgressController(this);

    /**
     * Screen name for analytics, or null for none.
     */
    public abstract String getAnalyticsKey();

    public boolean isAuthRequired()
    {
        return true;
    }

    /**
     * @return true when the fragment consumed Back.
     */
    public boolean onBackPressed()
    {
        return false;
    }

    /**
     * Returns null when the fragment is detached, and throws ClassCastException if the host is any
     * other kind of activity.
     */
    protected HostActivity getHostActivity()
    {
        return (HostActivity) getActivity();
    }

    /**
     * Requires an attached fragment, because getActivity() is used here without a null check.
     */
    protected void setResult(int resultCode)
    {
        getActivity().setResult(resultCode);
    }

    protected void setResult(int resultCode, Intent data)
    {
        getActivity().setResult(resultCode, data);
    }

    /**
     * Does nothing when the fragment is detached.
     */
    protected void finish()
    {
        if (getActivity() != null)
        {
            getActivity().finish();
        }
    }

    /**
     * Has the host rebuild its options menu (onCreateOptionsMenuSafe runs again).
     */
    protected void invalidateOptionsMenu()
    {
        if (getActivity() != null)
        {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * If the fragment is already detached, the runnable is dropped; if the fragment is removed
     * after posting but before the run, the isAdded check drops it then.
     */
    protected void runOnUiThreadSafe(final Runnable runnable)
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isAdded())
                    {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * Injection runs before the subclass hook, so onAttachSafe and every later hook can use the
     * injected fields.
     */
    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ((BaseApplication) activity.getApplication()).inject(this);
        onAttachSafe(activity);
    }

    /**
     * Does not inject; the fragment lifecycle calls onAttach before onCreate, so the fields are
     * already set here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        onCreateSafe(savedInstanceState);
    }

    /**
     * super is not called; the view comes only from the hook, whose default of null gives the
     * fragment no view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return onCreateViewSafe(inflater, container, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewCreatedSafe(view, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        onActivityCreatedSafe(savedInstanceState);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        onStartSafe();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // A null key skips tracking; for example, a key of "workouts" on SettingsFragment sends
        // trackView("workouts", "…SettingsFragment").
        String analyticsKey = getAnalyticsKey();
        if (analyticsKey != null)
        {
            analytics.trackView(analyticsKey, getClass().getName());
        }
        // The host's spinner is shared by all screens, so when this fragment is the content
        // fragment again, its own active keys are applied again.
        progressController.update();
        onResumeSafe();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        onPauseSafe();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        onStopSafe();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        onDestroySafe();
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        onDetachSafe();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        onSaveInstanceStateSafe(outState);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultSafe(requestCode, resultCode, data);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        onCreateOptionsMenuSafe(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // The hook runs first, and a true result stops the call from reaching super; false falls
        // through to the default handling.
        return onOptionsItemSelectedSafe(item) || super.onOptionsItemSelected(item);
    }

    public void onAttachSafe(Activity activity)
    {
    }

    public void onCreateSafe(Bundle savedInstanceState)
    {
    }

    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }

    public void onViewCreatedSafe(View view, Bundle savedInstanceState)
    {
    }

    public void onActivityCreatedSafe(Bundle savedInstanceState)
    {
    }

    public void onStartSafe()
    {
    }

    public void onResumeSafe()
    {
    }

    public void onPauseSafe()
    {
    }

    public void onStopSafe()
    {
    }

    public void onDestroySafe()
    {
    }

    public void onDetachSafe()
    {
    }

    public void onSaveInstanceStateSafe(Bundle outState)
    {
    }

    public void onActivityResultSafe(int requestCode, int resultCode, Intent data)
    {
    }

    public void onCreateOptionsMenuSafe(Menu menu, MenuInflater inflater)
    {
    }

    /**
     * Returning false by default lets unhandled items reach super.
     */
    public boolean onOptionsItemSelectedSafe(MenuItem item)
    {
        return false;
    }
}
