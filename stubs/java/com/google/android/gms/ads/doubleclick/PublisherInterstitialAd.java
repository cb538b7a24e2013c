/*
 * Unlike the library, this stub ignores its context and displays nothing; show() of a loaded ad
 * only calls onAdOpened.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.StandInAds;

/**
 * Stand-in for Google Mobile Ads' PublisherInterstitialAd: a full-screen ad. It serves no real
 * ads: a load is answered by StandInAds, and show() of a loaded ad only reports it opened.
 */
public class PublisherInterstitialAd
{
    private String adUnitId;
    private AdListener adListener;
    private AppEventListener appEventListener;
    private boolean loaded;

    public PublisherInterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void setAppEventListener(AppEventListener appEventListener)
    {
        this.appEventListener = appEventListener;
    }

    public void loadAd(PublisherAdRequest request)
    {
        StandInAds.load(adUnitId, new StandInAds.Loadable()
        {
            @Override
            public void onLoaded()
            {
                loaded = true;
                if (adListener != null)
                {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(int errorCode)
            {
                if (adListener != null)
                {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public AppEventListener getAppEventListener()
            {
                return appEventListener;
            }
        });
    }

    public void show()
    {
        if (loaded && adListener != null)
        {
            adListener.onAdOpened();
        }
    }
}
