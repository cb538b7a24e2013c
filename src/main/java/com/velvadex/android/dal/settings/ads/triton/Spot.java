package com.velvadex.android.dal.settings.ads.triton;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One audio ad: its id, its title (ending in its market), where to confirm a play, and its media.
 */
public class Spot implements Serializable
{
    @SerializedName("AdId")
    private Integer adId;

    @SerializedName("Title")
    private String title;

    @SerializedName("ConfirmationUrl")
    private String confirmationUrl;

    @SerializedName("Bindings")
    private Bindings bindings;

    public Integer getAdId()
    {
        return adId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getConfirmationUrl()
    {
        return confirmationUrl;
    }

    public Bindings getBindings()
    {
        return bindings;
    }

    @Override
    public String toString()
    {
        return "Spot [adId=" + adId + ", title=" + title + ", confirmationUrl=" + confirmationUrl + ", bindings=" + bindings + "]";
    }
}
