/*
 * Lists the ad placements, each pairing the string passed on as its name with the ad size to
 * request, or null where no size is given. getName and toString both return that string, so it is
 * what callers see.
 */
package com.velvadex.android.ads;

import com.google.android.gms.ads.AdSize;

/**
 * Ads placement codes
 */
public enum AdsPlacement {
    /**
     * AdSize takes a width and a height in density-independent pixels, so this placement asks for
     * a fixed 273 by 50 slot rather than the smart banner used by most others.
     */
    NAV_TRAY ("NavTray", new AdSize(273, 50)),
    GENIUS_SEARCH("Genius_Search", AdSize.SMART_BANNER),
    GENIUS_GENERATE("Genius_Generate", AdSize.SMART_BANNER),
    SENSORS("Sensors", AdSize.SMART_BANNER),
    TRAINING("Training", AdSize.SMART_BANNER),
    FINISH_INT("Finish_Int", null),
    TRAINING_INT("Training_Int", null),
    RECORD_INT("Record_Int", null),
    WORKOUT_INT("Workout_Int", null),
    ROUTE_INT("Route_Int", null),
    HOME("Home", AdSize.SMART_BANNER),
    NUTRITION("Nutrition", AdSize.SMART_BANNER),
    ACTIVITY_FEED("ActivityFeed", new AdSize(310, 146)),
    WORKOUT_DETAILS("Workout_Details", AdSize.SMART_BANNER),
    ROUTES("Route", AdSize.SMART_BANNER),
    ROUTE_DETAIL("Route_Details", AdSize.SMART_BANNER),
    USER_GOAL("Goals", AdSize.SMART_BANNER),
    /**
     * The name string is not unique: FAQ, LIVE, MORE_APPS, PROFILE and SETTINGS all carry
     * "Training", so anything keyed by the name treats them alike.
     */
    FAQ("Training", AdSize.SMART_BANNER),
    FRIENDS("Friends", AdSize.SMART_BANNER),
    LIVE("Training", AdSize.SMART_BANNER),
    MORE_APPS("Training", AdSize.SMART_BANNER),
    PROFILE("Training", AdSize.SMART_BANNER),
    SETTINGS("Training", AdSize.SMART_BANNER),

    ON_RESUME("Unused", AdSize.SMART_BANNER),
    START_INTERSTITIAL ("Unused", null), // interstitial ad only
    FINISH_INTERSTITIAL ("Finish_Int", null); // interstitial ad only

    /**
     * Held separately from the enum constant's own name(); this is the value toString returns.
     */
    private final String name;
    private final AdSize adSize;

    AdsPlacement(String name, AdSize adSize) {
        this.name = name;
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
