/*
 * Shows banner ads in a layout, or an interstitial in their place, choosing by placements taken
 * from arguments or saved state. On each resume it requests an interstitial if one is pending and
 * a banner otherwise. A banner loads into a spare view and replaces the visible one only on
 * success; a failed load retries through a Handler. A page-view check can decide whether an
 * interstitial is used, and requests wait on a flag until that check posts its result. App events
 * with campaign JSON store an offer in a static field, shown as a dialog once the fragment is
 * resumed.
 */
package com.velvadex.android.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.common.PageViewManager;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.premium.PremiumManager;
import com.velvadex.android.premium.PremiumUpgradeEvent;
import com.mapmyrideplus.android2.R;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Fragment for managing loading banner ads from the server
 * This fragment will handle retrying a failed load and loading ads on resume
 *
 */
public class BannerAdFragment extends BaseFragment implements AppEventListener {
    @Inject PageViewManager pageViewManager;
    @Inject PremiumManager premiumManager;
    @Inject PublisherAdController publisherAdController;

    /**
     * When true, a failed interstitial load leads to one banner request for bannerAdsPlacement;
     * the flag is cleared on that first failure.
     */
    private boolean useBannerAsFallback;
    /**
     * Static, so it is shared by every instance; whichever resumed instance sees it first shows
     * the dialog and clears it.
     */
    private static OfferConfigModel offerConfigModel;

    /**
     * The view attached to bannerAdLayout. After a successful load it is the same object as
     * nextAdView, which is why the destroy paths compare the two by identity.
     */
    private PublisherAdView currentAdView;
    private PublisherAdView nextAdView;
    private ViewGroup bannerAdLayout;

    // members for retry logic
    private static final int MSG_RETRY = 1;
    private RefreshHandler refreshHandler;

    // members for storing pending ad requests
    private AdsPlacement bannerAdsPlacement;
    private AdsPlacement interstitialAdsPlacement;
    private PublisherInterstitialAd interstitial;
    private AdExtras adExtras;
    /**
     * While true, makeOnResumeAdRequest does nothing, so no ad is requested before the page-view
     * check decides which placement applies.
     */
    private boolean waitForInterstitialCheck;

    // members pageView check
    private String pageViewKey;
    private int maxPageViews;
    private boolean firstPageView;


    /**
     * Instantiate a new instance of the BannerAdFragment
     * @param bannerAdsPlacement ads placement for the nxt banner
     * @param interstitialAdsPlacement ads placement for the next interstitial (pass null for banner)
     * @return a new instance of the BannerAdFragment
     */
    public static BannerAdFragment newInstance(AdsPlacement bannerAdsPlacement, AdsPlacement interstitialAdsPlacement) {
        BannerAdFragment frag = new BannerAdFragment();
        frag.setArguments(createArgs(bannerAdsPlacement, interstitialAdsPlacement, null));
        return frag;
    }

    public static BannerAdFragment newInstance(AdsPlacement bannerAdsPlacement, AdsPlacement interstitialAdsPlacement, AdExtras adExtras) {
        BannerAdFragment frag = new BannerAdFragment();
        frag.setArguments(createArgs(bannerAdsPlacement, interstitialAdsPlacement, adExtras));
        return frag;
    }

    /**
     * Unlike the other factories, this one takes the interstitial placement first and the banner
     * second. A non-null banner here also turns on the banner fallback.
     */
    public static BannerAdFragment newInstance(AdsPlacement interstitialPlacement, AdsPlacement bannerFallback, String pageViewKey,
                                               int maxPageViews, boolean firstPageView, AdExtras adExtras) {
        BannerAdFragment frag = new BannerAdFragment();
        frag.setArguments(createArgs(interstitialPlacement, bannerFallback, pageViewKey, maxPageViews, firstPageView, adExtras));
        return frag;
    }

    /**
     * Holds no page-view key, so onCreateSafe reads null, 0 and false for those keys and skips the
     * page-view check.
     */
    static Bundle createArgs(AdsPlacement bannerAdsPlacement, AdsPlacement interstitialAdsPlacement, AdExtras adExtras) {
        Bundle args = new Bundle(2);
        args.putSerializable("bannerAdPlacement", bannerAdsPlacement);
        args.putSerializable("interstitialAdPlacement", interstitialAdsPlacement);
        args.putParcelable("adExtras", adExtras);
        return args;
    }

    static Bundle createArgs(AdsPlacement interstitialPlacement, AdsPlacement bannerFallback, String pageViewKey,
                              int maxPageViews, boolean firstPageView, AdExtras adExtras) {
        Bundle args = new Bundle(6);
        args.putSerializable("interstitialAdPlacement", interstitialPlacement);
        args.putSerializable("bannerAdPlacement", bannerFallback);
        args.putBoolean("useBannerFallback", bannerFallback != null);
        args.putString("pageViewKey", pageViewKey);
        args.putInt("maxViewCount", maxPageViews);
        args.putBoolean("firstPageView", firstPageView);
        args.putParcelable("adExtras", adExtras);
        return args;
    }

    @Override
    public String getAnalyticsKey() {
        return null;
    }

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        refreshHandler = new RefreshHandler(this);
        // Arguments and saved state use the same keys, so either source restores the same fields.
        if(savedInstanceState == null){
            Bundle args = getArguments();
            bannerAdsPlacement = (AdsPlacement)args.getSerializable("bannerAdPlacement");
            interstitialAdsPlacement = (AdsPlacement)args.getSerializable("interstitialAdPlacement");
            useBannerAsFallback = args.getBoolean("useBannerFallback");
            pageViewKey = args.getString("pageViewKey");
            maxPageViews = args.getInt("maxViewCount");
            firstPageView = args.getBoolean("firstPageView");
            adExtras = args.getParcelable("adExtras");
        }else{
            bannerAdsPlacement = (AdsPlacement)savedInstanceState.getSerializable("bannerAdPlacement");
            interstitialAdsPlacement = (AdsPlacement)savedInstanceState.getSerializable("interstitialAdPlacement");
            useBannerAsFallback = savedInstanceState.getBoolean("useBannerFallback");
            pageViewKey = savedInstanceState.getString("pageViewKey");
            maxPageViews = savedInstanceState.getInt("maxViewCount");
            firstPageView = savedInstanceState.getBoolean("firstPageView");
            adExtras = savedInstanceState.getParcelable("adExtras");
        }
        // firstPageView is saved after being cleared, so a recreated fragment takes the non-first
        // branch. For example, key "x" with firstPageView true runs the check once; after
        // recreation the interstitial placement is dropped and only a banner is requested.
        if(!TextUtils.isEmpty(pageViewKey)){
            updateInterstitialAdsPlacement(interstitialAdsPlacement, bannerAdsPlacement, pageViewKey, maxPageViews, firstPageView, adExtras);
        }
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.banner_ad_fragment, container, false);
        bannerAdLayout = (ViewGroup) view.findViewById(R.id.bannerAdLayout);
        return view;
    }

    @Override
    public void onSaveInstanceStateSafe(Bundle outState) {
        outState.putSerializable("bannerAdPlacement", bannerAdsPlacement);
        outState.putSerializable("interstitialAdPlacement", interstitialAdsPlacement);
        outState.putBoolean("useBannerFallback", useBannerAsFallback);
        outState.putString("pageViewKey", pageViewKey);
        outState.putInt("maxViewCount", maxPageViews);
        outState.putBoolean("firstPageView", firstPageView);
        outState.putParcelable("adExtras", adExtras);
    }

    @Override
    public void onStartSafe() {
        eventBus.register(this);
    }

    @Override
    public void onResumeSafe() {
        if(currentAdView != null){
            currentAdView.resume();
        }

        // An offer parsed while no instance was resumed is shown here.
        if (offerConfigModel != null){
            showEmailAdConfirmation();
        }
        makeOnResumeAdRequest();
    }

    @Override
    public void onPauseSafe() {
        // Drops any scheduled retry so no banner request fires while paused; onResumeSafe requests
        // a new ad anyway.
        refreshHandler.removeMessages(MSG_RETRY);
        if(currentAdView != null){
            currentAdView.pause();
        }
    }

    @Override
    public void onStopSafe() {
        eventBus.unregister(this);
    }

    @Override
    public void onDestroySafe() {
        // With the handler gone, startRetryTimer does nothing, so late load failures cannot
        // schedule work after destruction.
        refreshHandler = null;
        if(currentAdView != null){
            currentAdView.destroy();
        }
        // A view whose load failed or is still pending is not the current one; it goes too.
        if(nextAdView != null && nextAdView != currentAdView){
            nextAdView.destroy();
        }
    }

    @Subscribe
    public void onPremiumUpgrade(PremiumUpgradeEvent event){
        // If the upgrade means ads are no longer shown, requestBannerAd takes its hide branch and
        // the fragment slides out.
        requestBannerAd();
    }

    /**
     * An interstitial takes priority over a banner. requestInterstitialAd clears its placement
     * once the request is sent, so the next resume asks for a banner.
     */
    private void makeOnResumeAdRequest(){
        if(!waitForInterstitialCheck){
            if(interstitialAdsPlacement != null){
                requestInterstitialAd();
            }else{
                requestBannerAd();
            }
        }
    }

    /**
     * Updates the banner ad placement for the next ad
     * @param adsPlacement banner ads placement
     */
    public void updateBannerAdsPlacement(AdsPlacement adsPlacement) {
        // Cancels the request for the old placement; MyBannerAdListener also discards a load whose
        // placement no longer matches.
        publisherAdController.cancelBannerAdRequest();
        bannerAdsPlacement = adsPlacement;
        if(isResumed()){
            requestBannerAd();
        }
    }

    public void updateInterstitialAdsPlacement(AdsPlacement adsPlacement, AdExtras adExtras) {
        publisherAdController.cancelInterstitialAd();
        interstitialAdsPlacement = adsPlacement;
        this.adExtras = adExtras;
        if(isResumed()){
            requestInterstitialAd();
        }
    }

    /**
     * With firstPageView false, the passed interstitial placement is ignored: the interstitial is
     * cleared, the fallback is turned off and only a banner is requested.
     */
    public void updateInterstitialAdsPlacement(AdsPlacement interstitialPlacement, AdsPlacement bannerFallback, String pageViewKey,
                                               int maxPageViews, boolean firstPageView, AdExtras adExtras) {
        bannerAdsPlacement = bannerFallback;
        this.adExtras = adExtras;
        this.pageViewKey = pageViewKey;
        this.maxPageViews = maxPageViews;
        if(firstPageView){
            this.firstPageView = false;
            //we need to wait for the pageView check to finish before requesting an ad
            waitForInterstitialCheck = true;
            // The task sets interstitialAdsPlacement and clears waitForInterstitialCheck when it
            // finishes.
            new FirstTimeVariableInterstitialCheckTask(interstitialPlacement).execute();
        }else{
            this.interstitialAdsPlacement = null;
            useBannerAsFallback = false;
            if(isResumed()){
                makeOnResumeAdRequest();
            }
        }
    }


    /**
     * Request a new next banner with the current banner placement.
     * The new banner ad is only displayed if it loads successfully
     */
    public void requestBannerAd(){
        // Without a placement, or when ads are not to be shown, the fragment is hidden instead.
        // commitAllowingStateLoss lets this run even after state has been saved.
        if(bannerAdsPlacement != null && premiumManager.showAds()) {
            MyBannerAdListener listener = new MyBannerAdListener(bannerAdsPlacement);
            // The view of an earlier request that failed or is still pending is destroyed before
            // it is replaced.
            if(nextAdView != null && nextAdView != currentAdView){
                nextAdView.destroy();
            }
            // Each request gets a fresh view, and the listener keeps the placement current at
            // request time so a later change can be detected.
            nextAdView = new PublisherAdView(getContext());
            nextAdView.setAppEventListener(this);
            publisherAdController.requestBannerAd(nextAdView, bannerAdsPlacement, listener, adExtras);
        }else{
            FragmentManager fragmentManager = getFragmentManager();
            if(!isHidden() && fragmentManager != null) {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slideup, R.anim.slidedown)
                        .hide(this)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void requestInterstitialAd(){
        // The interstitial is built from the activity, so nothing is requested while detached.
        if(interstitialAdsPlacement != null && premiumManager.showAds() && getActivity() != null){
            interstitial = new PublisherInterstitialAd(getActivity());
            interstitial.setAppEventListener(this);
            publisherAdController.requestInterstitialAd(interstitial, interstitialAdsPlacement, new MyInterstitialAdListener(), adExtras);
            // Clearing the placement makes the interstitial one-shot until a new placement is set.
            interstitialAdsPlacement = null;
        }else{
            // With interstitial null, a late onAdLoaded from an earlier request shows nothing,
            // because MyInterstitialAdListener checks this field.
            interstitial = null;
        }
    }

    /**
     * Removing first keeps at most one retry pending; the delay is in milliseconds.
     */
    private void startRetryTimer(int delayDuration) {
        if(refreshHandler != null) {
            refreshHandler.removeMessages(MSG_RETRY);
            refreshHandler.sendEmptyMessageDelayed(MSG_RETRY, delayDuration);
        }
    }



    /**
     * Holds the fragment through a weak reference so a queued retry does not keep it alive. It
     * retries only while the fragment is added and visible, and it retries banners only.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<BannerAdFragment> parent;

        public RefreshHandler(BannerAdFragment parent) {
            this.parent = new WeakReference<BannerAdFragment>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerAdFragment fragment = parent.get();
            if(fragment != null && fragment.isAdded() && fragment.isVisible()) {
                fragment.requestBannerAd();
            }
        }
    };

    private class MyBannerAdListener extends AdListener{
        private AdsPlacement requestedAdPlacement;

        public MyBannerAdListener(AdsPlacement requestedAdPlacement){
            this.requestedAdPlacement = requestedAdPlacement;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // A stale load is dropped without touching the layout. Its view stays in nextAdView
            // until the next request or onDestroySafe destroys it.
            if(bannerAdsPlacement != requestedAdPlacement){
                MmfLogger.debug("BannerAdFragment placement changed. aborted. " + bannerAdsPlacement);
                return;
            }
            MmfLogger.debug("BannerAdFragment loaded. " + bannerAdsPlacement);
            // The old banner is removed and destroyed before the new one is attached, so the
            // layout holds one ad view at a time.
            if(currentAdView != null) {
                bannerAdLayout.removeView(currentAdView);
                currentAdView.destroy();
            }
            currentAdView = nextAdView;
            bannerAdLayout.addView(currentAdView);
            // Undoes the hide done by requestBannerAd when an earlier request had no placement or
            // ads were off.
            if(isHidden()) {
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slideup, R.anim.slidedown)
                        .show(BannerAdFragment.this)
                        .commitAllowingStateLoss();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            analytics.trackGenericEvent(AnalyticsManager.EventCategory.MEDIA, "Ad Banner Clicked", requestedAdPlacement.getName(), BannerAdFragment.class.getName());
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            // A no-fill result retries after 3000 ms; any other error waits 10000 ms. For example,
            // a network error schedules the next banner request 10 seconds later.
            if(errorCode == AdRequest.ERROR_CODE_NO_FILL){
                MmfLogger.debug("BannerAdFragment no fill. retry scheduled.");
                startRetryTimer(3000);
            }else {
                MmfLogger.debug("BannerAdFragment failed. " + requestedAdPlacement + " reason: " + convertErrorCode(errorCode));
                startRetryTimer(10000);
            }
        }

        /**
         * Used only to make the failure log readable; unknown codes are logged with their number.
         */
        private String convertErrorCode(int errorCode) {
            String s;
            switch (errorCode){
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    s = "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    s = "ERROR_CODE_INVALID_REQUEST";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    s = "ERROR_CODE_NETWORK_ERROR";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    s = "ERROR_CODE_NO_FILL";
                    break;
                default:
                    s = "Unknown code:" + errorCode;
            }
            return s;
        }
    }

    private class MyInterstitialAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Clearing the banner placement means any later banner request, from a retry, a resume
            // or an upgrade event, hides the fragment instead of loading a banner over the
            // interstitial.
            if(interstitial != null && isAdded()){
                bannerAdsPlacement = null;
                interstitial.show();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // With no fallback, a failed interstitial leaves the fragment as it was; no retry is
            // scheduled.
            if(useBannerAsFallback){
                useBannerAsFallback = false;
                interstitialAdsPlacement = null;
                if(isAdded()){
                    requestBannerAd();
                }
            }
        }
    }

    private void showEmailAdConfirmation(){
        if(offerConfigModel != null) {
            // Looking the dialog up by tag avoids showing a second copy if one is already shown.
            // The model is cleared either way, so each parsed offer is shown at most once.
            EmailAdConfirmationDialog confirmationDialog =
                    (EmailAdConfirmationDialog) getFragmentManager().findFragmentByTag("emailConfirmation");
            if (confirmationDialog == null) {
                confirmationDialog = EmailAdConfirmationDialog.newInstance(offerConfigModel);
                confirmationDialog.show(getFragmentManager(), "emailConfirmation");
            }
            offerConfigModel = null;
        }
    }

    @Override
    public void onAppEvent(String name, String info) {
        // Other app event names are ignored. Malformed JSON is logged and leaves any stored offer
        // unchanged.
        if("campaign_config".equals(name)){
            Gson gson = new Gson();
            try {
                offerConfigModel = gson.fromJson(info, OfferConfigModel.class);
                // When not resumed, the stored offer waits for the next onResumeSafe of any
                // instance, since the field is static.
                if (isResumed()){
                    showEmailAdConfirmation();
                }
            } catch (JsonSyntaxException e) {
                MmfLogger.error("Unable to parse ad callback json", e);
            }
        }
    }

    /**
     * Asks pageViewManager whether this view counts under pageViewKey and maxPageViews, then sets
     * the placement from the answer.
     */
    private class FirstTimeVariableInterstitialCheckTask extends ExecutorTask<Void, Void, Boolean>{
        public AdsPlacement interstitialPlacement;

        public FirstTimeVariableInterstitialCheckTask(AdsPlacement interstitialPlacement){
            this.interstitialPlacement = interstitialPlacement;
        }

        @Override
        protected Boolean onExecute(Void... params) {
            return pageViewManager.logPageView(pageViewKey, maxPageViews);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // True enables the interstitial with a banner fallback; false leaves a banner only.
            if(result){
                BannerAdFragment.this.interstitialAdsPlacement = interstitialPlacement;
                useBannerAsFallback = true;
            }else{
                BannerAdFragment.this.interstitialAdsPlacement = null;
                useBannerAsFallback = false;
            }
            waitForInterstitialCheck = false;
            // If the fragment is not resumed, the next onResumeSafe makes the request, since the
            // wait flag is already cleared.
            if(isResumed()){
                makeOnResumeAdRequest();
            }
        }
    }
}
