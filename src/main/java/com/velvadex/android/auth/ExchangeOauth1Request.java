/*
 * Trades an OAuth 1 token and secret for an exchange response by sending a signed POST to the web
 * base URL and parsing the JSON reply. The HTTP status is written into the shared MMFAPIResponse,
 * so the caller can still tell a failure apart from a null result.
 */
package com.velvadex.android.auth;

import com.google.gson.Gson;
import com.velvadex.android.api.ApiRequest;
import com.velvadex.android.api.CustomUrlBuilder;
import com.velvadex.android.api.MMFAPI;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.dal.GsonFactory;

import java.io.InputStreamReader;

import okhttp3.internal.Util;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class ExchangeOauth1Request {
    private CustomAuthenticationManager authManager;
    private ApiRequest.MMFAPIResponse apiResponse;
    private CustomUrlBuilder customUrlBuilder;

    public ExchangeOauth1Request(CustomAuthenticationManager authManager, ApiRequest.MMFAPIResponse apiResponse, CustomUrlBuilder customUrlBuilder) {
        this.authManager = authManager;
        this.apiResponse = apiResponse;
        this.customUrlBuilder = customUrlBuilder;
    }

    /**
     * Returns the parsed response only for status 200; every other code gives null, and 4xx and
     * 5xx codes are also logged as errors.
     */
    public ExchangeOauth1Response request(String oauth1Token, String oauth1Secret)
    {
        ExchangeOauth1Response answer = null;
        String url = MMFAPI.composeUrl(customUrlBuilder.getBaseWebUrl(), "api/0.1/oauth2/exchange_oauth1/", null);
        OAuthRequest request = new OAuthRequest(Verb.POST, url);
        request.addHeader("Accept", "application/hal+json");    
        request.addHeader("Content-Type", "application/json");
        // Signs with the caller's OAuth 1 token pair through the service from authManager; this
        // must happen before send() so the authorization goes with the request.
        authManager.getOauth1Service().signRequest(new Token(oauth1Token, oauth1Secret), request);

        MmfLogger.info("ExchangeOauth1Request POST : " + request.getUrl());
        Response response = request.send();
        int responseCode = response.getCode();
        MmfLogger.info("ExchangeOauth1Request POST_STATUS: " + responseCode);
        // Recorded before the body is read, so the code reaches the caller even when the result is
        // null.
        apiResponse.setHttpCode(responseCode);
        if (responseCode == 200){
            InputStreamReader reader = new InputStreamReader(response.getStream());
            Gson gson = GsonFactory.getInstance();
            answer = gson.fromJson(reader, ExchangeOauth1Response.class);                               
            // Closes the reader without throwing if closing fails.
            Util.closeQuietly(reader);
        }
        else if (responseCode >= 400 && responseCode < 500){
            MmfLogger.error("Server Returned " + response.getCode());
        }
        else if (responseCode >= 500 && responseCode < 600){
            MmfLogger.error("Server Returned " + response.getCode());
        }
        return answer;
  }
}
