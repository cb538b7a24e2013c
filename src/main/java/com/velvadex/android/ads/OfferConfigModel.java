package com.velvadex.android.ads;

import java.io.Serializable;

/**
 * A campaign's e-mail offer, sent by an ad as the JSON of its "campaign_config" app event:
 * {"title": ..., "message": ...}.
 */
public class OfferConfigModel implements Serializable
{
    private String title;
    private String message;

    public String getTitle()
    {
        return title;
    }

    public String getMessage()
    {
        return message;
    }
}
