package com.velvadex.android.activity.format;

import com.ua.zenvenix.MeasurementSystem;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;

/**
 * Which units the formats write: the signed-in user's display measurement system.
 */
final class Units
{
    private Units()
    {
    }

    /**
     * @return true for an imperial user; false for a metric one or when no one is signed in
     */
    static boolean isImperial(UserManager userManager)
    {
        User user = userManager.getCurrentUser();
        return user != null && user.getDisplayMeasurementSystem() == MeasurementSystem.IMPERIAL;
    }
}
