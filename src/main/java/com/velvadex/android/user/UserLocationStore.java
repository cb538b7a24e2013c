/*
 * Reads the current user's country code, city and postal code from the UserManager on each call,
 * without caching.
 */
package com.velvadex.android.user;

import com.ua.zenvenix.location.Location;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;

import javax.inject.Inject;

/**
 * Where the signed-in user lives, from their account; null parts when unknown or signed out.
 */
public class UserLocationStore
{
    private final UserManager userManager;

    @Inject
    public UserLocationStore(UserManager userManager)
    {
        this.userManager = userManager;
    }

    public String getCountryCode()
    {
        Location location = getLocation();
        return location == null ? null : location.getCountry();
    }

    public String getCity()
    {
        Location location = getLocation();
        return location == null ? null : location.getLocality();
    }

    public String getPostalCode()
    {
        Location location = getLocation();
        return location == null ? null : location.getPostalCode();
    }

    /**
     * Null when no user is signed in or the user has no location; each public getter then returns
     * null.
     */
    private Location getLocation()
    {
        User user = userManager.getCurrentUser();
        return user == null ? null : user.getLocation();
    }
}
