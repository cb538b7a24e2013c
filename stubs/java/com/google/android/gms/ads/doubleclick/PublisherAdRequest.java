package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

/**
 * Stand-in for Google Mobile Ads' PublisherAdRequest: one ad request with its custom targeting
 * (key/value pairs). The stand-in ad server (StandInAds) fills every request alike, so nothing
 * reads the targeting here.
 */
public final class PublisherAdRequest
{
    private final Bundle customTargeting;

    private PublisherAdRequest(Bundle customTargeting)
    {
        this.customTargeting = customTargeting;
    }

    public static final class Builder
    {
        private final Bundle customTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value)
        {
            customTargeting.putString(key, value);
            return this;
        }

        public PublisherAdRequest build()
        {
            return new PublisherAdRequest(new Bundle(customTargeting));
        }
    }
}
