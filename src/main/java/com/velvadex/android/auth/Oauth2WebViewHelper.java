/*
 * Opens a URL in a WebView. It adds an Authorization bearer header from the SDK's OAuth2
 * credentials only when a user is signed in and the URL lies under the configured server base URL.
 * Any other URL, or any URL while signed out, loads with no extra headers.
 */
package com.velvadex.android.auth;

import android.webkit.WebView;

import com.velvadex.android.config.AppConfig;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.authentication.OAuth2Credentials;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Loads pages into a web view; pages of the app's own server get the signed-in user's bearer token.
 */
public class Oauth2WebViewHelper
{
    private final Ua ua;
    private final AppConfig appConfig;

    @Inject
    public Oauth2WebViewHelper(Ua ua, AppConfig appConfig)
    {
        this.ua = ua;
        this.appConfig = appConfig;
    }

    public void loadUrlWithAuth(WebView webView, String url)
    {
        OAuth2Credentials credentials = ua.getAuthenticationManager().getOAuth2Credentials();
        // The trailing "/" matters: a URL that merely starts with the base text, such as the base
        // followed by more host letters, fails this test and gets no token.
        if (credentials != null && url.startsWith(appConfig.getServerBaseUrl() + "/"))
        {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer " + credentials.getAccessToken());
            webView.loadUrl(url, headers);
        }
        else
        {
            webView.loadUrl(url);
        }
    }
}
