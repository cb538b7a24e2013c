/*
 * Opens a screen as a BaseFragment inside one activity that also holds the toolbar, an optional
 * navigation drawer and an ad banner slot. The static show methods put the fragment's class name,
 * its arguments and a top-level flag into an Intent, and onCreate reads them back. It then chooses
 * between the drawer toggle and the Up arrow, checks sign-in, and adds the banner, the screen and,
 * for top-level screens, the drawer in one transaction. The screen is found again by CONTENT_TAG,
 * and the ad methods pass on to the fragment in the banner slot. The active flag, set in onResume
 * and cleared in onPause, decides whether a dialog shows now or waits in pendingDialog.
 */
package com.velvadex.android.activity.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velvadex.android.R;
import com.velvadex.android.activity.fragment.NavigationDrawer;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.ads.AdExtras;
import com.velvadex.android.ads.AdsPlacement;
import com.velvadex.android.ads.BannerAdFragment;
import com.velvadex.android.config.BaseActivity;
import com.velvadex.android.config.BaseFragment;
import com.ua.zenvenix.premium.user.UserManager;

import javax.inject.Inject;

/**
 * Hosts one screen (a BaseFragment) with the toolbar, the navigation drawer and the banner slot.
 * Results of the screen travel as this activity's results.
 */
public class HostActivity extends BaseActivity
{
    /**
     * These extras are written by createIntent and read in onCreate.
     */
    static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    static final String EXTRA_FRAGMENT_ARGS = "fragmentArgs";
    static final String EXTRA_TOP_LEVEL = "topLevel";
    /**
     * The tag that getContentFragment uses to find the screen.
     */
    static final String CONTENT_TAG = "content";

    @Inject
    UserManager userManager;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private boolean active;
    /**
     * There is only one slot, so a second dialog queued while paused takes the place of the first.
     */
    private Dialog pendingDialog;

    /**
     * Opens a screen. topLevel marks a root destination (drawer toggle instead of Up).
     */
    public static void show(Context from, Class<? extends Fragment> fragmentClass, Bundle args, boolean topLevel)
    {
        Intent intent = createIntent(from, fragmentClass, args, topLevel);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(from instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public static void showDefaultHome(Context from)
    {
        show(from, RecordFragment.class, RecordFragment.createArgs(), true);
    }

    static Intent createIntent(Context from, Class<? extends Fragment> fragmentClass, Bundle args, boolean topLevel)
    {
        Intent intent = new Intent(from, HostActivity.class);
        // The class is stored by name and built again with Fragment.instantiate, so it needs a
        // public constructor with no arguments.
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        intent.putExtra(EXTRA_TOP_LEVEL, topLevel);
        return intent;
    }

    public void show(Class<? extends Fragment> fragmentClass, Bundle args)
    {
        show(fragmentClass, args, false);
    }

    public void show(Class<? extends Fragment> fragmentClass, Bundle args, boolean topLevel)
    {
        show(this, fragmentClass, args, topLevel);
    }

    /**
     * Opens a screen whose result comes back to target's onActivityResultSafe.
     */
    public void show(Class<? extends Fragment> fragmentClass, Bundle args, Fragment target, int requestCode)
    {
        // Started from the target fragment, so the support library sends the result back to that
        // fragment; the request code must fit in the low 16 bits.
        target.startActivityForResult(createIntent(this, fragmentClass, args, false), requestCode);
    }

    public void showDefaultHome()
    {
        showDefaultHome(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // When the extra is missing this is false, so the screen gets the Up arrow and no drawer.
        boolean topLevel = getIntent().getBooleanExtra(EXTRA_TOP_LEVEL, false);
        if (topLevel)
        {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
            drawerLayout.addDrawerListener(drawerToggle);
            // Makes the toolbar icon match whether the drawer is open right now.
            drawerToggle.syncState();
        }
        else
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Only top-level screens have the navigation drawer.
            setNavDrawerLocked(true);
        }

        // After a recreation the fragment manager brings back the saved fragments itself, so
        // adding them again would make copies.
        if (savedInstanceState == null)
        {
            String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
            Bundle args = getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS);
            // The class must extend BaseFragment, or this cast fails.
            BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, fragmentClass, args);
            // A screen that needs a signed-in user sends a signed-out one to the tour instead.
            if (fragment.isAuthRequired() && !userManager.isAuthenticated())
            {
                show(this, TourFragment.class, TourFragment.createArgs(), false);
                // Finishing means Back from the tour does not come back to this empty host.
                finish();
                return;
            }
            // The banner slot comes first, so the screen can set its placement while it is built.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.banner_ad, BannerAdFragment.newInstance(null, null))
                    .add(R.id.host_content, fragment, CONTENT_TAG);
            if (topLevel)
            {
                transaction.add(R.id.nav_drawer, new NavigationDrawer());
            }
            // commitNow adds the fragments at once, so getContentFragment and the banner methods
            // find them as soon as onCreate returns.
            transaction.commitNow();
        }
    }

    public BaseFragment getContentFragment()
    {
        // Null before the first commit, or when onCreate sent the user to the tour.
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(CONTENT_TAG);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        active = true;
        if (pendingDialog != null)
        {
            // Cleared after showing, so a queued dialog is shown only once.
            pendingDialog.show();
            pendingDialog = null;
        }
    }

    @Override
    protected void onPause()
    {
        active = false;
        super.onPause();
    }

    public boolean isActive()
    {
        return active;
    }

    @Override
    public void onBackPressed()
    {
        // Back goes first to an open drawer, then to the screen, which may use it, and only then
        // to the default, which finishes the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            closeNavigationDrawer();
            return;
        }
        BaseFragment fragment = getContentFragment();
        if (fragment == null || !fragment.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // drawerToggle is null on screens that are not top level, so there the press goes straight
        // on to the superclass.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        if (super.onOptionsItemSelected(item))
        {
            return true;
        }
        // An Up press the screen did not handle acts as Back.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Results of activities this activity started itself (e.g. from a dialog on its fragment
     * manager) go to the screen; the support library already routes those a fragment started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment fragment = getContentFragment();
        // The support library puts a fragment's index in the upper 16 bits of requests that
        // fragment started. For example, code 5 gives 5 >> 16 = 0 and is passed to the screen,
        // while 0x10005 gives 1 and is skipped because it was already delivered.
        if ((requestCode >> 16) == 0 && fragment != null)
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setContentTitle(int titleRes)
    {
        setTitle(titleRes);
    }

    public void setContentTitle(String title)
    {
        setTitle(title);
    }

    private BannerAdFragment getBannerAdFragment()
    {
        return (BannerAdFragment) getSupportFragmentManager().findFragmentById(R.id.banner_ad);
    }

    /**
     * Shows banners of this placement in the banner slot; null hides the slot.
     */
    public void setBannerAd(AdsPlacement placement)
    {
        BannerAdFragment banner = getBannerAdFragment();
        // Null before the banner fragment is added, in which case the call does nothing.
        if (banner != null)
        {
            banner.updateBannerAdsPlacement(placement);
        }
    }

    /**
     * Shows one interstitial of this placement.
     */
    public void setInterstitialAd(AdsPlacement placement, AdExtras adExtras)
    {
        BannerAdFragment banner = getBannerAdFragment();
        if (banner != null)
        {
            banner.updateInterstitialAdsPlacement(placement, adExtras);
        }
    }

    /**
     * Shows an interstitial on the first maxPageViews views of the page pageViewKey (counting only
     * when firstPageView), banners of bannerFallback otherwise or when it fails to load.
     */
    public void setVariableInterstitialAd(AdsPlacement interstitialPlacement, AdsPlacement bannerFallback, String pageViewKey,
                                          int maxPageViews, boolean firstPageView, AdExtras adExtras)
    {
        BannerAdFragment banner = getBannerAdFragment();
        if (banner != null)
        {
            banner.updateInterstitialAdsPlacement(interstitialPlacement, bannerFallback, pageViewKey, maxPageViews, firstPageView, adExtras);
        }
    }

    public Toolbar getToolbar()
    {
        return toolbar;
    }

    public void setShowActionBar(boolean show)
    {
        if (show)
        {
            getSupportActionBar().show();
        }
        else
        {
            getSupportActionBar().hide();
        }
    }

    public void setNavDrawerLocked(boolean locked)
    {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops it from being swiped open.
        drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void openNavigationDrawer()
    {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeNavigationDrawer()
    {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void showToolbarLoadingSpinner(boolean show)
    {
        // The spinner is looked up on every call, so the host layout must have toolbar_spinner.
        findViewById(R.id.toolbar_spinner).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideKeyboard()
    {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Shows the dialog now if this activity is in front, else when it next resumes.
     */
    public void showDialogNowOrOnResume(Dialog dialog)
    {
        // For example, a callback that arrives while another activity is in front stores the
        // dialog, and onResume shows it.
        if (active)
        {
            dialog.show();
        }
        else
        {
            pendingDialog = dialog;
        }
    }
}
