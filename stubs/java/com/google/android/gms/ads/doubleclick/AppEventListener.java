package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Google Mobile Ads' AppEventListener: receives the app events an ad sends.
 */
public interface AppEventListener
{
    void onAppEvent(String name, String info);
}
