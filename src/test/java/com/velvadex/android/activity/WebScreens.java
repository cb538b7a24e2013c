package com.velvadex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ua.zenvenix.Ua;
import com.ua.zenvenix.user.User;
import com.velvadex.android.activity.core.HostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the web-window, report and deep-link tests share: signing in at the stand-in server,
 * opening the screen an opener starts, waiting for background work and reading from the server.
 */
final class WebScreens
{
    private static final AtomicInteger USERS = new AtomicInteger();

    /**
     * Makes a new account at the server and signs the app in with it.
     */
    static void signIn(String baseUrl) throws Exception
    {
        String name = "user" + USERS.incrementAndGet();
        Ua ua = new Ua(RuntimeEnvironment.getApplication(), baseUrl);
        User user = ua.getUserManager().newUser();
        user.setEmail(name + "@example.com");
        user.setFirstName(name);
        user.setLastName("Tester");
        ua.getUserManager().createUser(name, "secret", user, (created, e) -> ua.getUserManager().login(name, "secret", null));
        waitFor(() -> ua.getUserManager().getCurrentUser() != null);
    }

    /**
     * Runs the main looper, its clock too, until the condition holds (background work posts its
     * results there).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Starts, resumed and visible, the screen the activity (or the application) was asked to open.
     */
    static HostActivity next(Activity from)
    {
        Intent next = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        HostActivity screen = Robolectric.buildActivity(HostActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * @return the body of a GET at the stand-in server
     */
    static String get(String url, Map<String, String> headers) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(conn::setRequestProperty);
        assertTrue(url + " answered " + conn.getResponseCode(), conn.getResponseCode() == 200);
        try (InputStream in = conn.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
