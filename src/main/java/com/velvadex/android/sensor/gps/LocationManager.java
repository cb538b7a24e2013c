package com.velvadex.android.sensor.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.velvadex.android.common.MmfLogger;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

/**
 * The device's position and the address at a position, from the platform's location service and
 * geocoder.
 */
public class LocationManager
{
    private final Context context;

    @Inject
    public LocationManager(Context context)
    {
        this.context = context;
    }

    /**
     * @return the newest last known fix of the enabled providers, or null when there is none
     */
    public Location getBestLocation()
    {
        android.location.LocationManager service = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : service.getProviders(true))
        {
            Location location;
            try
            {
                location = service.getLastKnownLocation(provider);
            }
            catch (SecurityException e)
            {
                MmfLogger.warn("No permission for location provider " + provider);
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime()))
            {
                best = location;
            }
        }
        return best;
    }

    /**
     * @return the geocoder's address at location, or null when location is null or nothing is
     *         known there
     */
    public Address getAddressForLocation(Context context, Location location)
    {
        if (location == null || !Geocoder.isPresent())
        {
            return null;
        }
        try
        {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        }
        catch (IOException e)
        {
            MmfLogger.error("Geocoder failed", e);
            return null;
        }
    }

    /**
     * @return the postal code at the best location, or null
     */
    public String getLastZip()
    {
        Address address = getAddressForLocation(context, getBestLocation());
        return address == null ? null : address.getPostalCode();
    }
}
