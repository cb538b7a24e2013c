package com.velvadex.android.event.type;

/**
 * Posted on the EventBus when FeatureChecker has fetched the feature flags.
 */
public class FeatureCheckerRetrieveEvent
{
}
