/*
 * Builds a HostActivity through Robolectric's controller and sets its banner placement between
 * start and postCreate, then checks the banner fragment. A filled request shows one
 * PublisherAdView, a null placement hides the banner, and a no-fill answer is retried about three
 * seconds later. The ads answer is held statically, so each test puts it back to FILL afterwards.
 */
package com.velvadex.android.activity.core;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.velvadex.android.R;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.ads.AdsPlacement;
import com.velvadex.android.ads.BannerAdFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The banner slot of HostActivity, with banners from the ads stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerSlotTest
{
    /**
     * Puts the ads answer back to FILL after each test, since retriesNoFillAfterThreeSeconds
     * changes it and the setting would otherwise carry into later tests.
     */
    @After
    public void fillAgain()
    {
        StandInAds.setAnswer(StandInAds.FILL);
    }

    /**
     * Opens a screen that sets the banner placement while it is built, as screens do.
     */
    private HostActivity open(AdsPlacement placement)
    {
        // The tour screen is opened directly, with no sign-in, to host the banner.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class,
                HostActivity.createIntent(RuntimeEnvironment.getApplication(), TourFragment.class, TourFragment.createArgs(), true));
        // The lifecycle stops after start, so the placement below is set while the activity is
        // still being built.
        HostActivity activity = controller.create().start().get();
        activity.setBannerAd(placement);
        // The remaining lifecycle steps, then idling, let the banner's request answer before the
        // test looks.
        controller.postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private BannerAdFragment banner(HostActivity activity)
    {
        // The banner fragment placed under the banner_ad id.
        return (BannerAdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.banner_ad);
    }

    private ViewGroup bannerLayout(HostActivity activity)
    {
        // The layout inside the banner that holds the loaded ad view, if there is one.
        return (ViewGroup) banner(activity).getView().findViewById(R.id.bannerAdLayout);
    }

    @Test
    public void showsLoadedBannerAndHidesForNoPlacement()
    {
        HostActivity activity = open(AdsPlacement.HOME);
        assertFalse(banner(activity).isHidden());
        // One loaded ad means exactly one child in the layout.
        assertEquals(1, bannerLayout(activity).getChildCount());
        assertTrue(bannerLayout(activity).getChildAt(0) instanceof PublisherAdView);

        // A null placement must hide the whole banner fragment.
        activity.setBannerAd(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner(activity).isHidden());
    }

    @Test
    public void retriesNoFillAfterThreeSeconds()
    {
        // Every request now answers no-fill until the answer is changed.
        StandInAds.setAnswer(AdRequest.ERROR_CODE_NO_FILL);
        HostActivity activity = open(AdsPlacement.HOME);
        assertEquals(0, bannerLayout(activity).getChildCount());

        // Fill again, so the coming retry can succeed.
        StandInAds.setAnswer(StandInAds.FILL);
        // 2900 ms of looper time is short of the three-second retry, so the slot stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, bannerLayout(activity).getChildCount());
        // 200 ms more makes 3100 ms, which is past the retry, and the slot now fills.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, bannerLayout(activity).getChildCount());
    }
}
