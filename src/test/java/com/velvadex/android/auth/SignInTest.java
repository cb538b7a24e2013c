/*
 * Drives sign-in, registration, the OAuth1-to-OAuth2 exchange, forced logout, premium status and
 * social token updates through the app's own classes, taken from a Dagger graph of
 * ApplicationModule plus SignInTestModule. Each test gets a new server and graph in setUp, so
 * accounts never carry across tests. Asynchronous answers are caught in callbacks that fill a
 * list, flag or Outcome, and the test thread polls them with Screens.waitUntil before asserting.
 * The helpers signUp and signUpAndIn make accounts with password secret, which later steps sign in
 * with.
 */
package com.velvadex.android.auth;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;
import com.ua.zenvenix.authentication.AuthenticationType;
import com.ua.zenvenix.cache.CachePolicy;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.CurrentUserRef;
import com.ua.zenvenix.user.User;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.api.ApiRequest;
import com.velvadex.android.api.CustomUrlBuilder;
import com.velvadex.android.config.ApplicationModule;
import com.velvadex.android.config.BaseApplication;
import com.velvadex.android.dal.GsonFactory;
import com.velvadex.android.dal.ResponseCallback;
import com.velvadex.android.dal.user.PremiumDataRetriever;
import com.velvadex.android.dal.user.PremiumStatus;
import com.velvadex.android.event.DataEventBus;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.event.type.LoginEvent;
import com.velvadex.android.event.type.LogoutEvent;
import com.velvadex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

import java.util.ArrayList;
import java.util.List;

import dagger.ObjectGraph;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in and registration as the login and join screens run them, the OAuth1 exchange, forced
 * logout, premium status and social tokens, through the app's own classes against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    /**
     * Static so the static helpers can reach it; it is replaced in every setUp, so get only works
     * after setUp has run.
     */
    private static ObjectGraph graph;
    private StandInServer server;

    @Before
    public void setUp()
    {
        server = Screens.startServer();
        // SignInTestModule supplies no bindings of its own; its injects list is what lets get hand
        // out the listed classes.
        graph = ObjectGraph.create(new ApplicationModule((BaseApplication) RuntimeEnvironment.getApplication()), new SignInTestModule());
    }

    @After
    public void tearDown()
    {
        Screens.stopServer(server);
    }

    @Test
    public void loginSignsInAndPostsLoginEvent() throws Exception
    {
        signUp("ann");
        // LoginEvent arrives on DataEventBus, not through the process callback, so it is gathered
        // in a list and waited for separately.
        List<LoginEvent> logins = new ArrayList<>();
        get(DataEventBus.class).register(new DataEventBus.DataEventHandler<LoginEvent>()
        {
            @Override
            public Class<LoginEvent> getEventType()
            {
                return LoginEvent.class;
            }

            @Override
            public void handleEvent(LoginEvent event)
            {
                logins.add(event);
            }
        });
        Outcome outcome = new Outcome();
        get(UserLoginProcess.class).process("ann", "secret", outcome);

        assertNull(outcome.await());
        // The event may come after the callback has reported success, hence the second wait.
        Screens.waitUntil(() -> !logins.isEmpty());
        assertEquals("ann", get(UserManager.class).getCurrentUser().getUsername());
    }

    @Test
    public void wrongPasswordFailsAsWrongPassword() throws Exception
    {
        signUp("bob");
        Outcome outcome = new Outcome();
        get(UserLoginProcess.class).process("bob", "wrong", outcome);

        assertEquals(UserLoginProcess.FailureReason.WRONG_PASSWORD, outcome.await());
        assertFalse(get(UserManager.class).isAuthenticated());
    }

    @Test
    public void stoppedServerFailsAsNoNetwork() throws Exception
    {
        // With the server stopped the request cannot connect, which the process reports as
        // NO_NETWORK rather than as a password failure.
        server.stop();
        Outcome outcome = new Outcome();
        get(UserLoginProcess.class).process("cat", "secret", outcome);

        assertEquals(UserLoginProcess.FailureReason.NO_NETWORK, outcome.await());
    }

    @Test
    public void registrationWithFacebookSignsInAndFacebookSignsInAgain() throws Exception
    {
        User input = get(UserManager.class).newUser();
        input.setEmail("dan@example.org");
        input.setFirstName("Dan");
        // The time zone is checked after registration to show the filled-in User is what gets
        // created.
        input.setTimeZone("Europe/Paris");
        Outcome created = new Outcome();
        get(UserCreateProcess.class).process("dan", "secret", "fb-dan", input, created);

        assertNull(created.await());
        UserManager userManager = get(UserManager.class);
        assertEquals("Europe/Paris", userManager.getCurrentUser().getTimeZone());
        get(CustomAuthenticationManager.class).onLogout();
        Outcome facebook = new Outcome();
        get(UserLoginProcess.class).process("fb-dan", facebook);
        assertNull(facebook.await());
        assertEquals("dan", userManager.getCurrentUser().getUsername());
    }

    @Test
    public void takenUsernameFailsAsIntegrity() throws Exception
    {
        signUp("eve");
        Outcome outcome = new Outcome();
        get(UserCreateProcess.class).process("eve", "secret", null, get(UserManager.class).newUser(), outcome);

        assertEquals(UserLoginProcess.FailureReason.INTEGRITY, outcome.await());
    }

    @Test
    public void oauth1TokenIsExchangedForAnOAuth2SignIn() throws Exception
    {
        CustomAuthenticationManager authManager = get(CustomAuthenticationManager.class);
        signUpAndIn("ann");
        // The OAuth1 handshake as a third party would run it: request token, authorization URL
        // opened while signed in as ann, whose JSON answer carries the verifier, then the access
        // token.
        OAuthService service = authManager.getOauth1Service();
        Token requestToken = service.getRequestToken();
        String verifier = getSignedJson(service.getAuthorizationUrl(requestToken)).get("oauth_verifier").getAsString();
        Token oauth1 = service.getAccessToken(requestToken, new Verifier(verifier));
        // Signing out before the exchange shows the OAuth1 token alone is enough to get an OAuth2
        // sign-in.
        authManager.onLogout();

        // MMFAPIResponse collects the HTTP status of the exchange, checked below as 200.
        ApiRequest.MMFAPIResponse apiResponse = new ApiRequest.MMFAPIResponse();
        ExchangeOauth1Response answer = new ExchangeOauth1Request(authManager, apiResponse, get(CustomUrlBuilder.class))
                .request(oauth1.getToken(), oauth1.getSecret());

        assertEquals(200, apiResponse.getHttpCode());
        // The answer is turned back into JSON with the app's Gson to read its access_token field
        // by name.
        String accessToken = GsonFactory.getInstance().toJsonTree(answer).getAsJsonObject().get("access_token").getAsString();
        // A plain OkHttp call with that bearer token asks whose token it is, outside the app's own
        // authentication.
        Request self = new Request.Builder().url(server.getBaseUrl() + "/v1/users/self")
                .header("Authorization", "Bearer " + accessToken).build();
        try (Response response = new OkHttpClient().newCall(self).execute())
        {
            assertEquals("ann", new JsonParser().parse(response.body().string()).getAsJsonObject().get("username").getAsString());
        }
    }

    @Test
    public void refusedSignInLogsOut() throws Exception
    {
        // signed in at another server, so the app's server refuses the held token
        StandInServer other = StandInServer.start(0);
        Screens.signUp(other.getBaseUrl(), "bob");
        // Only the token from that server is left; the server itself is gone.
        other.stop();

        List<LogoutEvent> logouts = new ArrayList<>();
        get(EventBus.class).register(new Object()
        {
            @Subscribe
            public void onLogout(LogoutEvent event)
            {
                logouts.add(event);
            }
        });
        UserManager userManager = get(UserManager.class);
        // Shows the app does hold a token before the refused request.
        assertTrue(userManager.isAuthenticated());
        // NETWORK_ONLY forces a request instead of a cached answer; the callback is empty because
        // the logout event is what is awaited.
        userManager.fetchUser(new CurrentUserRef(), CachePolicy.NETWORK_ONLY, (user, e) -> { });

        Screens.waitUntil(() -> !logouts.isEmpty());
        assertFalse(userManager.isAuthenticated());
    }

    @Test
    public void premiumStatusIsReadUnpaidAndStored() throws Exception
    {
        signUpAndIn("cat");
        PremiumDataRetriever retriever = get(PremiumDataRetriever.class);
        List<PremiumStatus> received = new ArrayList<>();
        retriever.setCallback(new ResponseCallback<PremiumStatus>()
        {
            @Override
            public void onDataReceived(PremiumStatus data)
            {
                received.add(data);
            }

            @Override
            public void onDataError(int status)
            {
                throw new AssertionError("status " + status);
            }
        });
        retriever.execute();

        Screens.waitUntil(() -> !received.isEmpty());
        // A new account has no paid time, read as 0 days left.
        assertEquals(Integer.valueOf(0), received.get(0).getDaysLeft());
        // After the answer arrives, the graph's retriever holds a cache value marked valid.
        assertTrue(get(PremiumDataRetriever.class).getCacheValue().isValidCache());
    }

    @Test
    public void socialTokensAreSent() throws Exception
    {
        signUpAndIn("fay");
        List<Boolean> received = new ArrayList<>();
        get(com.velvadex.android.dal.user.UserManager.class).updateSocialTokens("twitter", "token", "secret",
                new com.velvadex.android.dal.user.UserManager.SocialTokensCallback()
                {
                    @Override
                    public void onDataReceived(Boolean data)
                    {
                        received.add(data);
                    }

                    @Override
                    public void onDataError(int status)
                    {
                        throw new AssertionError("status " + status);
                    }
                });

        Screens.waitUntil(() -> !received.isEmpty());
        assertEquals(Boolean.TRUE, received.get(0));
    }

    @Test
    public void socialTokensWithoutATokenAreABadRequest() throws Exception
    {
        signUpAndIn("gil");
        List<Integer> errors = new ArrayList<>();
        get(com.velvadex.android.dal.user.UserManager.class).updateSocialTokens("twitter", null, "secret",
                new com.velvadex.android.dal.user.UserManager.SocialTokensCallback()
                {
                    @Override
                    public void onDataReceived(Boolean data)
                    {
                        throw new AssertionError("received " + data);
                    }

                    @Override
                    public void onDataError(int status)
                    {
                        errors.add(status);
                    }
                });

        Screens.waitUntil(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(400), errors.get(0));
    }

    private static <T> T get(Class<T> type)
    {
        return graph.get(type);
    }

    /**
     * Makes the account (password "secret") on the app's server.
     */
    private static void signUp(String name) throws Exception
    {
        UserManager userManager = get(UserManager.class);
        User user = userManager.newUser();
        user.setEmail(name + "@example.org");
        // Lambdas may only capture effectively final locals, so the flag lives in a one-element
        // array; it is set only when creation ends without an error, so a failed creation never
        // ends the wait.
        boolean[] done = new boolean[1];
        userManager.createUser(name, "secret", user, (created, e) -> done[0] = e == null);
        Screens.waitUntil(() -> done[0]);
    }

    /**
     * Makes the account and signs in as it through the app.
     */
    private static void signUpAndIn(String name) throws Exception
    {
        signUp(name);
        boolean[] done = new boolean[1];
        get(CustomAuthenticationManager.class).login(name, "secret", (signedIn, e) -> done[0] = true);
        Screens.waitUntil(() -> done[0]);
        assertTrue(get(UserManager.class).isAuthenticated());
    }

    /**
     * GETs url signed as the signed-in user; the answer must be 200 JSON.
     */
    private static JsonObject getSignedJson(String url) throws Exception
    {
        Request.Builder request = new Request.Builder().url(url);
        get(CustomAuthenticationManager.class).addAuthentication(request, AuthenticationType.USER);
        try (Response response = new OkHttpClient().newCall(request.build()).execute())
        {
            assertEquals(200, response.code());
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * How a login or registration process ended: await gives null for success, else the reason.
     */
    private static class Outcome implements UserLoginProcess.LoginProcessCallback, UserCreateProcess.CreateProcessCallback
    {
        /**
         * Written by the callbacks and read by await while polling; reason stays null unless
         * onFailure runs, which is how null comes to mean success.
         */
        private boolean done;
        private UserLoginProcess.FailureReason reason;

        @Override
        public void onSuccess()
        {
            done = true;
        }

        @Override
        public void onFailure(UserLoginProcess.FailureReason reason)
        {
            this.reason = reason;
            done = true;
        }

        /**
         * One Outcome serves one process run; a second run would find done already set.
         */
        UserLoginProcess.FailureReason await() throws InterruptedException
        {
            Screens.waitUntil(() -> done);
            return reason;
        }
    }
}
