package com.ua.zenvenix.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.Calls;
import com.ua.zenvenix.internal.Connection;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.Json;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.Precondition;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Holds the sign-in. The credentials live in SharedPreferences only, so a sign-in lasts until
 * logout, across restarts of the app, and every Ua instance on the same Context shares it.
 */
public class AuthenticationManager
{
    private static final String PREFS_NAME = "com.ua.zenvenix.authentication";
    private static final String KEY_CREDENTIALS = "credentials";

    private final SharedPreferences prefs;
    private final ConnectionFactory connFactory;
    private final UrlBuilderInternal urlBuilder;
    private final JsonParser<OAuth2Credentials> credentialsParser = new JsonParser<OAuth2Credentials>(OAuth2Credentials.class);

    public AuthenticationManager(Context context, ConnectionFactory connFactory, UrlBuilderInternal urlBuilder)
    {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.connFactory = connFactory;
        this.urlBuilder = urlBuilder;
    }

    public boolean isAuthenticated()
    {
        return prefs.contains(KEY_CREDENTIALS);
    }

    /**
     * @return the held credentials, or null when signed out
     */
    public OAuth2Credentials getOAuth2Credentials()
    {
        String stored = prefs.getString(KEY_CREDENTIALS, null);
        return stored == null ? null : Json.gson().fromJson(stored, OAuth2Credentials.class);
    }

    /**
     * Signs in with the password grant at the server's token endpoint and keeps the credentials.
     * Bad credentials come back as a NetworkError with status 400.
     */
    public OAuth2Credentials login(final String username, final String password) throws UaException
    {
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "password");
        body.addProperty("username", username);
        body.addProperty("password", password);
        return keep(post(urlBuilder.buildTokenUrl(), body, AuthenticationType.CLIENT));
    }

    /**
     * Signs in with a Facebook access token (the facebook grant) and keeps the credentials. A token
     * whose Facebook account is tied to no user comes back as a NetworkError with status 400.
     */
    public OAuth2Credentials loginWithFacebook(String facebookAccessToken) throws UaException
    {
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "facebook");
        body.addProperty("facebook_access_token", facebookAccessToken);
        return keep(post(urlBuilder.buildTokenUrl(), body, AuthenticationType.CLIENT));
    }

    /**
     * Ties the signed-in user's account to the Facebook account of the token, so that the token
     * signs in as this user; keeps the credentials the server answers with.
     */
    public OAuth2Credentials connectWithFacebook(String facebookAccessToken) throws UaException
    {
        JsonObject body = new JsonObject();
        body.addProperty("facebook_access_token", facebookAccessToken);
        return keep(post(urlBuilder.buildFacebookConnectUrl(), body, AuthenticationType.USER));
    }

    private OAuth2Credentials post(final URL url, final JsonObject body, final AuthenticationType authType) throws UaException
    {
        return Calls.call(new Callable<OAuth2Credentials>()
        {
            @Override
            public OAuth2Credentials call() throws Exception
            {
                Connection conn = connFactory.getSslConnection(url);
                try
                {
                    sign(conn, authType);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream())
                    {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    Precondition.isExpectedResponse(conn, 200);
                    return credentialsParser.parse(conn.getInputStream());
                }
                finally
                {
                    conn.disconnect();
                }
            }
        });
    }

    private OAuth2Credentials keep(OAuth2Credentials result) throws UaException
    {
        if (result == null || result.getAccessToken() == null)
        {
            throw new UaException(UaException.Code.BAD_FORMAT, "The token answer holds no access token");
        }
        prefs.edit().putString(KEY_CREDENTIALS, Json.gson().toJson(result)).commit();
        return result;
    }

    /**
     * Forgets the sign-in.
     */
    public void logout()
    {
        prefs.edit().remove(KEY_CREDENTIALS).commit();
    }

    /**
     * Adds the authorization the request needs: for USER the bearer token (NOT_AUTHENTICATED when
     * signed out); CLIENT requests go unsigned.
     */
    public void sign(Connection conn, AuthenticationType type) throws UaException
    {
        if (type != AuthenticationType.USER)
        {
            return;
        }
        OAuth2Credentials held = getOAuth2Credentials();
        if (held == null)
        {
            throw new UaException(UaException.Code.NOT_AUTHENTICATED, "Not signed in");
        }
        conn.setRequestProperty("Authorization", "Bearer " + held.getAccessToken());
    }
}
