/*
 * Gets the signed-in user's unseen challenge-invitation count from the server on a background task
 * and hands it to the caller's callback. Registered observers also get it, but only when it
 * differs from the last delivered count. The observer list and lastCount are the state shared
 * across calls. A request made while signed out yields 0 without any network call. Failures reach
 * onException and are only logged, so neither the callback nor the observers hear about them.
 */
package com.velvadex.android.challenge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.authentication.OAuth2Credentials;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.dal.ExecutorTask;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Fetches how many challenge invitations the signed-in user has not seen yet, from the app's
 * server. Callbacks run on the main thread; observers hear every count that differs from the last
 * one fetched.
 */
@Singleton
public class UnseenChallengesChecker
{
    /**
     * Receives a count of unseen challenges.
     */
    public interface UnseenChallengesCallback
    {
        void onResult(int count);
    }

    private final AppConfig appConfig;
    private final Ua ua;
    private final List<UnseenChallengesCallback> observers = new ArrayList<>();
    /**
     * Starts at 0, so a first fetch that returns 0 notifies no observers; only the caller's
     * callback sees it.
     */
    private int lastCount;

    @Inject
    public UnseenChallengesChecker(AppConfig appConfig, Ua ua)
    {
        this.appConfig = appConfig;
        this.ua = ua;
    }

    public void addObserver(UnseenChallengesCallback observer)
    {
        // A duplicate registration is ignored, so each observer hears a changed count once.
        if (!observers.contains(observer))
        {
            observers.add(observer);
        }
    }

    public void removeObserver(UnseenChallengesCallback observer)
    {
        observers.remove(observer);
    }

    /**
     * Fetches the count in the background and gives it to callback; signed out, the count is 0.
     * A failed fetch is logged and reports nothing.
     */
    public void getUnseenChallengeCount(final UnseenChallengesCallback callback)
    {
        new ExecutorTask<Void, Void, Integer>()
        {
            @Override
            protected Integer onExecute(Void... params) throws Exception
            {
                return fetchCount();
            }

            @Override
            protected void onPostExecute(Integer count)
            {
                // The caller hears every successful fetch, while observers hear only changes:
                // fetches of 3, 3, 5 notify them for 3 and 5, not for the second 3.
                callback.onResult(count);
                if (count != lastCount)
                {
                    lastCount = count;
                    // Iterates a copy so an observer may remove itself inside onResult without a
                    // ConcurrentModificationException. The caller is skipped because it was
                    // already told above.
                    for (UnseenChallengesCallback observer : new ArrayList<>(observers))
                    {
                        if (observer != callback)
                        {
                            observer.onResult(count);
                        }
                    }
                }
            }

            @Override
            protected void onException(Exception e)
            {
                MmfLogger.error("UnseenChallengesChecker could not fetch the count", e);
            }
        }.execute();
    }

    private int fetchCount() throws Exception
    {
        OAuth2Credentials credentials = ua.getAuthenticationManager().getOAuth2Credentials();
        // Signed out counts as 0 and still goes through onPostExecute, so observers hear a drop to
        // 0 after sign-out.
        if (credentials == null)
        {
            return 0;
        }
        URL url = new URL(appConfig.getServerBaseUrl() + "/v1/challenge_invitations/unseen_count");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try
        {
            conn.setRequestProperty("Authorization", "Bearer " + credentials.getAccessToken());
            // Any status other than 200 throws, which ends in onException with no result
            // delivered.
            if (conn.getResponseCode() != 200)
            {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8"))
            {
                JsonObject answer = new JsonParser().parse(reader).getAsJsonObject();
                return answer.get("count").getAsInt();
            }
        }
        finally
        {
            // Runs whether parsing succeeds or throws, so the connection is released in both
            // cases.
            conn.disconnect();
        }
    }
}
