/*
 * Unlike the library's view, this stub fetches no ads; a filled load only shows a grey "Ad" box.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandInAds;

/**
 * Stand-in for Google Mobile Ads' PublisherAdView: a banner view. It serves no real ads: a load is
 * answered by StandInAds, and a loaded view shows a small placeholder box reading "Ad".
 */
public class PublisherAdView extends FrameLayout
{
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;
    private AppEventListener appEventListener;
    private boolean destroyed;

    public PublisherAdView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes)
    {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void setAppEventListener(AppEventListener appEventListener)
    {
        this.appEventListener = appEventListener;
    }

    /**
     * The request and its targeting are ignored here. A missing ad unit id is reported as a failed
     * load, where the library throws IllegalStateException.
     */
    public void loadAd(PublisherAdRequest request)
    {
        StandInAds.load(adUnitId, new StandInAds.Loadable()
        {
            @Override
            public void onLoaded()
            {
                if (destroyed)
                {
                    return;
                }
                showPlaceholder();
                if (adListener != null)
                {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(int errorCode)
            {
                if (!destroyed && adListener != null)
                {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public AppEventListener getAppEventListener()
            {
                return destroyed ? null : appEventListener;
            }
        });
    }

    public void resume()
    {
    }

    public void pause()
    {
    }

    public void destroy()
    {
        destroyed = true;
        removeAllViews();
    }

    private void showPlaceholder()
    {
        removeAllViews();
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.DKGRAY);
        box.setBackgroundColor(Color.LTGRAY);
        int height = adSizes != null && adSizes.length > 0 && adSizes[0].getHeight() > 0 ? adSizes[0].getHeight() : 50;
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, heightPx));
    }
}
