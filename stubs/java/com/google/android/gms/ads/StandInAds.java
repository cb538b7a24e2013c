package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.AppEventListener;

/**
 * Part of the Google Mobile Ads stand-in (no such class in the real library): there is no ad server
 * here, so this decides how the stand-in ad views and interstitials answer a load. By default
 * every load is filled with a placeholder ad; setAnswer makes later loads fail with an AdRequest
 * error code instead, and setAppEvent makes loaded ads send one app event (as a campaign creative
 * would). Answers are posted to the main looper, as the real library reports them.
 */
public final class StandInAds
{
    /**
     * Answer meaning "filled": the load succeeds.
     */
    public static final int FILL = -1;

    private static volatile int answer = FILL;
    private static volatile String appEventName;
    private static volatile String appEventInfo;

    private StandInAds()
    {
    }

    /**
     * @param errorCodeOrFill FILL, or the AdRequest.ERROR_CODE_* every later load fails with
     */
    public static void setAnswer(int errorCodeOrFill)
    {
        answer = errorCodeOrFill;
    }

    /**
     * Every ad loaded while this is set sends this app event after onAdLoaded; a null name sends
     * none.
     */
    public static void setAppEvent(String name, String info)
    {
        appEventName = name;
        appEventInfo = info;
    }

    /**
     * Answers one load of the stand-in ad classes in doubleclick: posts onLoaded (then the app
     * event, if any) or onFailed. A load without an ad unit id fails as an invalid request.
     */
    public static void load(final String adUnitId, final Loadable ad)
    {
        final int code = adUnitId == null || adUnitId.isEmpty() ? AdRequest.ERROR_CODE_INVALID_REQUEST : answer;
        final String eventName = appEventName;
        final String eventInfo = appEventInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (code == FILL)
                {
                    ad.onLoaded();
                    AppEventListener appEventListener = ad.getAppEventListener();
                    if (eventName != null && appEventListener != null)
                    {
                        appEventListener.onAppEvent(eventName, eventInfo);
                    }
                }
                else
                {
                    ad.onFailed(code);
                }
            }
        });
    }

    /**
     * What a stand-in ad does with the answer.
     */
    public interface Loadable
    {
        void onLoaded();

        void onFailed(int errorCode);

        AppEventListener getAppEventListener();
    }
}
