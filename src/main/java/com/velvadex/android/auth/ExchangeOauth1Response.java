package com.velvadex.android.auth;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth2 sign-in the server gives for an OAuth1 token.
 */
public class ExchangeOauth1Response
{
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("user_id")
    private String userId;
}
