/*
 * Plugs this service's OAuth 1.0a flow into Scribe. Every endpoint is built from the base web URL
 * of the injected CustomUrlBuilder. createService hands this provider to Scribe's
 * OAuth10aServiceImpl, which calls back into it. It fetches a request token by POST, sends the
 * user to the authorize page with that token, then exchanges it at the token-credential endpoint.
 * Both token responses are parsed as JSON by one extractor class. Timestamps and nonces come from
 * a clock read through NtpSystemTime.
 */
package com.velvadex.android.auth.oauth1;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.velvadex.android.api.CustomUrlBuilder;
import com.velvadex.android.api.MMFAPI;
import com.velvadex.android.time.NtpSystemTime;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Random;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.RequestTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuth10aServiceImpl;
import org.scribe.oauth.OAuthService;
import org.scribe.services.TimestampService;

public class OAuth10aProvider extends DefaultApi10a {

    private CustomUrlBuilder customUrlBuilder;

    /**
     * The builder is kept rather than a fixed URL, so each endpoint getter reads getBaseWebUrl at
     * the moment it is called.
     */
    public OAuth10aProvider(CustomUrlBuilder customUrlBuilder) {
        this.customUrlBuilder = customUrlBuilder;
    }
    
    @Override
    public String getAccessTokenEndpoint() {
        // Exchanges the authorized request token for access credentials; no query map is passed.
        return MMFAPI.composeUrl(customUrlBuilder.getBaseWebUrl(), "api/0.2/oauth/token_credential/", null);
    }

    @Override
    public String getRequestTokenEndpoint() {
        return MMFAPI.composeUrl(customUrlBuilder.getBaseWebUrl(), "api/0.2/oauth/temporary_credential/", null);
    }
    
    /**
     * The page where the signed-in user authorizes the request token.
     */
    @Override
    public String getAuthorizationUrl(Token requestToken) {
        // Only the token's public value goes into the URL as oauth_token; its secret is not added.
        return MMFAPI.composeUrl(customUrlBuilder.getBaseWebUrl(), "api/0.2/oauth/authorize/",
                Collections.singletonMap("oauth_token", requestToken.getToken()));
    }

    @Override
    public Verb getRequestTokenVerb() {
        return Verb.POST;
    }
    
    @Override
    public TimestampService getTimestampService() {
        // Each call returns a new service with its own Timer and SecureRandom.
        return new MyTimestampServiceImpl();
    }
    
    @Override
    public OAuthService createService(OAuthConfig config) {
        return new OAuth10aServiceImpl(this, config);
    }


    @Override
    public AccessTokenExtractor getAccessTokenExtractor() {
        // One class serves both token extractors because both endpoints answer with the same JSON
        // fields.
        return new MyTokenExtractorImpl();
    }

    @Override
    public RequestTokenExtractor getRequestTokenExtractor() {
        return new MyTokenExtractorImpl();
    }
    
    private static final class MyTimestampServiceImpl implements TimestampService {
        private Timer timer;

        public MyTimestampServiceImpl() {
            timer = new Timer();
        }

        /**
         * The nonce is the sum of the absolute seconds and the absolute random int, added as a
         * long. For example, ts 1000 and random -25 give "1025".
         */
        public String getNonce() {
            Long ts = Math.abs(getTs());
            Integer random = Math.abs(timer.getRandomInteger());
            return String.valueOf(ts + random);
        }

        public String getTimestampInSeconds() {
            return String.valueOf(getTs());
        }
        
        private Long getTs() {
        	// Integer division drops the milliseconds, e.g. 1234567 ms becomes 1234 s.
        	return timer.getMillis() / 1000;
        }
        
        /**
         * Swapping the Timer replaces both the clock and the random source used by getNonce and
         * getTimestampInSeconds.
         */
        void setTimer(Timer timer) {
        	this.timer = timer;
        }
        
        static class Timer
        {
        	private final Random rand = new SecureRandom();
        	
        	Long getMillis()
        	{
        		// Time comes from the NtpSystemTime singleton rather than directly from
        		// System.currentTimeMillis.
        		return NtpSystemTime.getInstance().currentTimeMillis();
        	}

        	Integer getRandomInteger()
        	{
        		return rand.nextInt();
        	}
        }

    }
    
    /**
     * Gson fills these fields by their SerializedName keys, and any key missing from the JSON
     * leaves its field null.
     */
    private static class TokenResponse extends com.ua.zenvenix.internal.Response {
        @SerializedName("application_name")
        private String mAppName;
        @SerializedName("oauth_token_secret")
        private String mOauthSecret;
        @SerializedName("oauth_token")
        private String mOauthToken;

        public String getAppName() {
            return mAppName;
        }

        public String getOauthToken() {
            return mOauthToken;
        }

        public String getOauthSecret() {
            return mOauthSecret;
        }
    }    

    public class MyTokenExtractorImpl implements AccessTokenExtractor, RequestTokenExtractor {
        @Override
        public Token extract(String json) {
            Gson gson = new GsonBuilder().create();
            TokenResponse resp = gson.fromJson(json, TokenResponse.class);
            // A fresh Gson is built on each call. The full JSON is kept as the token's raw
            // response, so fields such as application_name remain available later.
            return new Token(resp.getOauthToken(), resp.getOauthSecret(), json);
        }
    }    

}
