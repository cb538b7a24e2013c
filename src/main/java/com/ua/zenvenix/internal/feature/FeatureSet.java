package com.ua.zenvenix.internal.feature;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The features the server has turned on for the signed-in user, by name.
 */
public class FeatureSet
{
    @SerializedName("features")
    private List<String> features;

    public boolean hasFeatureAvailable(String name)
    {
        return features != null && features.contains(name);
    }
}
