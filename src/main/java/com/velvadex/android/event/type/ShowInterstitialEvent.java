package com.velvadex.android.event.type;

/**
 * Asks the screen to show its interstitial ad (the fallback when the audio ad can't run).
 */
public class ShowInterstitialEvent
{
}
