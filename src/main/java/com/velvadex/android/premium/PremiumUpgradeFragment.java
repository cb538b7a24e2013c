/*
 * createArgs packs two flags for the fragment's arguments under the two keys above. Creating the
 * view sets the host activity's title to the upgrade string.
 */
package com.velvadex.android.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;

/**
 * The upgrade to MVP (premium) screen, opened from the navigation drawer and from premium-only
 * features.
 */
public class PremiumUpgradeFragment extends BaseFragment
{
    private static final String ARG_FROM_NAVIGATION = "fromNavigation";
    private static final String ARG_START_PURCHASE = "startPurchase";

    /**
     * Any code reading the flags back must use these same keys.
     */
    public static Bundle createArgs(boolean fromNavigation, boolean startPurchase)
    {
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_NAVIGATION, fromNavigation);
        args.putBoolean(ARG_START_PURCHASE, startPurchase);
        return args;
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Upgrade_MVP";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The title is set on every view creation, so it is restored when the screen comes back.
        getHostActivity().setContentTitle(R.string.upgradeToMvp);
        return null;
    }
}
