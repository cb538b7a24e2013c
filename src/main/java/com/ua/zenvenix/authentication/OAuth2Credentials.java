package com.ua.zenvenix.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * The token the server gave at sign-in, and the id of the user it belongs to.
 */
public class OAuth2Credentials
{
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("user_id")
    private String userId;

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getUserId()
    {
        return userId;
    }
}
