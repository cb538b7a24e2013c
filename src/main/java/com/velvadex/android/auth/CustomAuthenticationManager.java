package com.velvadex.android.auth;

import com.squareup.otto.Subscribe;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.authentication.AuthenticationType;
import com.ua.zenvenix.authentication.OAuth2Credentials;
import com.velvadex.android.api.CustomUrlBuilder;
import com.velvadex.android.auth.oauth1.OAuth10aProvider;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.event.type.LogoutEvent;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import okhttp3.Request;

import org.scribe.builder.ServiceBuilder;
import org.scribe.oauth.OAuthService;

/**
 * The app's sign-in, held by the SDK: sign-in with a password or a Facebook token, tying an account
 * to Facebook, sign-out, the bearer token on the app's own requests, and the OAuth1 service for
 * tokens of the older sign-in. A LogoutEvent (posted when the server refuses the sign-in) signs
 * out.
 */
@Singleton
public class CustomAuthenticationManager implements AuthenticationManager
{
    // A provider, because the SDK is built after this manager (see ApplicationModule.provideUa).
    private final Provider<Ua> ua;
    private final ClientId clientId;
    private final CustomUrlBuilder customUrlBuilder;

    @Inject
    public CustomAuthenticationManager(Provider<Ua> ua, ClientId clientId, CustomUrlBuilder customUrlBuilder, EventBus eventBus)
    {
        this.ua = ua;
        this.clientId = clientId;
        this.customUrlBuilder = customUrlBuilder;
        eventBus.register(this);
    }

    /**
     * Signs in; the callback gets the signed-in user or the failure, on the main thread.
     */
    public void login(String username, String password, Ua.LoginCallback callback)
    {
        ua.get().getUserManager().login(username, password, callback);
    }

    public void loginWithFacebook(String fbAccessToken, Ua.LoginCallback callback)
    {
        ua.get().getUserManager().loginWithFacebook(fbAccessToken, callback);
    }

    /**
     * Ties the signed-in account to the Facebook account of the token.
     */
    public void connectWithFacebook(String fbAccessToken, SaveCallback<OAuth2Credentials> callback)
    {
        ua.get().getUserManager().connectWithFacebook(fbAccessToken, callback);
    }

    /**
     * Forgets the sign-in and the signed-in user.
     */
    public void onLogout()
    {
        ua.get().getUserManager().logout();
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event)
    {
        onLogout();
    }

    /**
     * @return the OAuth1 service of the app (consumer: its client id and secret)
     */
    public OAuthService getOauth1Service()
    {
        return new ServiceBuilder()
                .provider(new OAuth10aProvider(customUrlBuilder))
                .apiKey(clientId.getClientId())
                .apiSecret(clientId.getClientSecret())
                .build();
    }

    @Override
    public void addAuthentication(Request.Builder requestBuilder, AuthenticationType type)
    {
        if (type != AuthenticationType.USER)
        {
            return;
        }
        OAuth2Credentials credentials = ua.get().getAuthenticationManager().getOAuth2Credentials();
        if (credentials != null)
        {
            requestBuilder.header("Authorization", "Bearer " + credentials.getAccessToken());
        }
    }
}
