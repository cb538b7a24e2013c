/*
 * Carries the premium status as Gson reads it from the mobile API's JSON, mapping snake_case keys
 * onto the three values PremiumStatus stores.
 */
package com.velvadex.android.dal.user;

import com.google.gson.annotations.SerializedName;

/**
 * The premium status as the mobile API answers it.
 */
public class PremiumStatusTO
{
    /**
     * Boxed, so a missing key stays null rather than 0.
     */
    @SerializedName("days_left")
    private Integer daysLeft;

    @SerializedName("oauth_key")
    private String oauthKey;

    @SerializedName("premium_sponsor_id")
    private String premiumSponsorId;

    public Integer getDaysLeft()
    {
        return daysLeft;
    }

    public String getOauthKey()
    {
        return oauthKey;
    }

    public String getPremiumSponsorId()
    {
        return premiumSponsorId;
    }
}
