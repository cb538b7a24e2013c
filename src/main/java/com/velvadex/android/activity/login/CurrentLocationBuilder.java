package com.velvadex.android.activity.login;

import android.content.Context;
import android.location.Address;

import com.velvadex.android.sensor.gps.LocationManager;
import com.ua.zenvenix.location.Location;

/**
 * Builds the SDK's Location (address and coordinates) of where the device is now.
 */
public class CurrentLocationBuilder
{
    private final Context context;

    public CurrentLocationBuilder(Context context)
    {
        this.context = context;
    }

    /**
     * @return the device's place, or null when its position is not known; the address parts are
     *         null when the geocoder knows none there
     */
    public Location build()
    {
        LocationManager locationManager = new LocationManager(context);
        android.location.Location fix = locationManager.getBestLocation();
        if (fix == null)
        {
            return null;
        }
        Location location = new Location();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        Address address = locationManager.getAddressForLocation(context, fix);
        if (address != null)
        {
            location.setLocality(address.getLocality());
            location.setRegion(address.getAdminArea());
            location.setCountry(address.getCountryCode());
            location.setPostalCode(address.getPostalCode());
        }
        return location;
    }
}
