package com.velvadex.android.auth;

import com.ua.zenvenix.authentication.AuthenticationType;

import okhttp3.Request;

/**
 * Signs the app's own HTTP requests.
 */
public interface AuthenticationManager
{
    /**
     * Adds the authorization a request of that type needs: for USER the signed-in user's bearer
     * token (nothing when signed out); CLIENT requests go unsigned.
     */
    void addAuthentication(Request.Builder requestBuilder, AuthenticationType type);
}
