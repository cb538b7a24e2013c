package com.velvadex.android.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import javax.inject.Inject;

/**
 * Makes the ad requests of one BannerAdFragment (each gets its own controller): ad unit from the
 * placement code, size from the placement, custom targeting from the AdExtras. One banner and one
 * interstitial request are pending at a time; cancelling one drops its answer, so its listener
 * hears nothing.
 */
public class PublisherAdController
{
    private static final String AD_UNIT_PREFIX = "/velvadex/android/";

    private CancellableAdListener bannerListener;
    private CancellableAdListener interstitialListener;

    @Inject
    public PublisherAdController()
    {
    }

    public void requestBannerAd(PublisherAdView adView, AdsPlacement placement, AdListener listener, AdExtras adExtras)
    {
        cancelBannerAdRequest();
        bannerListener = new CancellableAdListener(listener);
        adView.setAdUnitId(AD_UNIT_PREFIX + placement.getName());
        adView.setAdSizes(placement.getAdSize());
        adView.setAdListener(bannerListener);
        adView.loadAd(buildRequest(adExtras));
    }

    public void cancelBannerAdRequest()
    {
        if (bannerListener != null)
        {
            bannerListener.cancel();
            bannerListener = null;
        }
    }

    public void requestInterstitialAd(PublisherInterstitialAd interstitial, AdsPlacement placement, AdListener listener, AdExtras adExtras)
    {
        cancelInterstitialAd();
        interstitialListener = new CancellableAdListener(listener);
        interstitial.setAdUnitId(AD_UNIT_PREFIX + placement.getName());
        interstitial.setAdListener(interstitialListener);
        interstitial.loadAd(buildRequest(adExtras));
    }

    public void cancelInterstitialAd()
    {
        if (interstitialListener != null)
        {
            interstitialListener.cancel();
            interstitialListener = null;
        }
    }

    private PublisherAdRequest buildRequest(AdExtras adExtras)
    {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        if (adExtras != null)
        {
            for (String key : adExtras.getTargeting().keySet())
            {
                builder.addCustomTargeting(key, adExtras.getTargeting().getString(key));
            }
        }
        return builder.build();
    }

    /**
     * Passes the answer to a request on unless the request was cancelled before it was answered.
     * An answered ad stays live, so its openings are always passed on.
     */
    private static class CancellableAdListener extends AdListener
    {
        private final AdListener listener;
        private boolean answered;
        private boolean cancelled;

        CancellableAdListener(AdListener listener)
        {
            this.listener = listener;
        }

        void cancel()
        {
            if (!answered)
            {
                cancelled = true;
            }
        }

        @Override
        public void onAdLoaded()
        {
            answered = true;
            if (!cancelled)
            {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            answered = true;
            if (!cancelled)
            {
                listener.onAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onAdOpened()
        {
            if (!cancelled)
            {
                listener.onAdOpened();
            }
        }
    }
}
