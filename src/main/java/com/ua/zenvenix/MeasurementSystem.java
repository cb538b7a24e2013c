/*
 * Two unit systems, which Gson reads and writes as "metric" and "imperial".
 */
package com.ua.zenvenix;

import com.google.gson.annotations.SerializedName;

public enum MeasurementSystem
{
    @SerializedName("metric")
    METRIC,
    @SerializedName("imperial")
    IMPERIAL
}
