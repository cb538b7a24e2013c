/*
 * Plain data holder for a place, read from and written to JSON under the serialized names, with a
 * getter and setter for each field and no checks on values.
 */
package com.ua.zenvenix.location;

import com.google.gson.annotations.SerializedName;

/**
 * A place: address parts and coordinates in degrees. Any part may be null.
 */
public class Location
{
    @SerializedName("locality")
    private String locality;
    @SerializedName("region")
    private String region;
    @SerializedName("country")
    private String country;
    /**
     * Sent as postal_code; the Java name differs from the JSON key.
     */
    @SerializedName("postal_code")
    private String postalCode;
    /**
     * A boxed Double rather than double, so a missing coordinate stays null instead of becoming 0,
     * which is itself a valid latitude or longitude.
     */
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;

    public String getLocality()
    {
        return locality;
    }

    public void setLocality(String locality)
    {
        this.locality = locality;
    }

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }
}
