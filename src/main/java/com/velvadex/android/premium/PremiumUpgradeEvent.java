package com.velvadex.android.premium;

/**
 * Posted on the EventBus when the user's premium status changes.
 */
public class PremiumUpgradeEvent
{
}
