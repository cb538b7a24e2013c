package com.velvadex.android.premium;

import com.velvadex.android.config.AppConfig;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's premium (MVP) status. There is no billing service here, so nothing is ever bought:
 * the user is unpaid, has no premium days left, and sees ads wherever the app has them.
 */
@Singleton
public class PremiumManager
{
    private final AppConfig appConfig;

    @Inject
    public PremiumManager(AppConfig appConfig)
    {
        this.appConfig = appConfig;
    }

    /**
     * Ads show when the app has ads and the user has not paid them away.
     */
    public boolean showAds()
    {
        return appConfig.getHasAds();
    }

    /**
     * Premium-only features (e.g. the sensor graphs of a workout) are closed to an unpaid user.
     */
    public boolean isPremiumFeatureEnabled()
    {
        return false;
    }

    public int getDaysLeft()
    {
        return 0;
    }

    /**
     * There is no billing service here, so in-app billing is not supported.
     */
    public boolean isBillingSupported()
    {
        return false;
    }
}
