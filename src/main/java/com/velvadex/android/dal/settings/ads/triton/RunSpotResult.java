package com.velvadex.android.dal.settings.ads.triton;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer to a run-spot ad request: whether a spot was found, and the spot.
 */
public class RunSpotResult implements Serializable
{
    @SerializedName("Status")
    private boolean status;

    @SerializedName("Spot")
    private Spot spot;

    public boolean getStatus()
    {
        return status;
    }

    public Spot getSpot()
    {
        return spot;
    }

    @Override
    public String toString()
    {
        return "RunSpotResult [status=" + status + ", spot=" + spot + "]";
    }
}
