package com.velvadex.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.ua.zenvenix.MeasurementSystem;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.Gender;
import com.ua.zenvenix.user.User;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server the app is pointed at, an account there with a stored sign-in,
 * a screen opened in its HostActivity, waiting for background work and reading from the server.
 */
public final class Screens
{
    private Screens()
    {
    }

    /**
     * Starts a stand-in server and points the app at it.
     */
    public static StandInServer startServer()
    {
        StandInServer server = StandInServer.start(0);
        System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    public static void stopServer(StandInServer server)
    {
        System.clearProperty(AppConfig.SERVER_BASE_URL_PROPERTY);
        server.stop();
    }

    /**
     * Points the app at a port on this machine that nobody listens on, so its requests fail.
     */
    public static void pointAtClosedPort() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, "http://localhost:" + socket.getLocalPort());
        }
    }

    public static User signUp(String baseUrl, String name) throws Exception
    {
        return signUp(baseUrl, name, name, "Tester");
    }

    /**
     * Makes the account (imperial units, from Springfield, on Denver time; password "secret") and
     * signs in as it; returns the user.
     */
    public static User signUp(String baseUrl, String name, String firstName, String lastName) throws Exception
    {
        UserManager users = new Ua(RuntimeEnvironment.getApplication(), baseUrl).getUserManager();
        User user = users.newUser();
        user.setEmail(name + "@example.com");
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setGender(Gender.FEMALE);
        user.setBirthdate(new com.ua.zenvenix.LocalDate(1990, 5, 17));
        user.setDisplayMeasurementSystem(MeasurementSystem.IMPERIAL);
        user.setTimeZone("America/Denver");
        com.ua.zenvenix.location.Location home = new com.ua.zenvenix.location.Location();
        home.setLocality("Springfield");
        user.setLocation(home);
        User[] signedIn = new User[1];
        users.createUser(name, "secret", user, (created, e) -> users.login(name, "secret", (u, e2) -> signedIn[0] = u));
        waitUntil(() -> signedIn[0] != null);
        return signedIn[0];
    }

    public static HostActivity open(Class<? extends Fragment> screen, Bundle args)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra("fragmentClass", screen.getName())
                .putExtra("fragmentArgs", args);
        return Robolectric.buildActivity(HostActivity.class, intent).setup().get();
    }

    /**
     * Starts, resumed and visible, the screen the activity (or, for null, the application) was
     * asked to open.
     */
    public static HostActivity next(Activity from)
    {
        Intent next = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        HostActivity screen = Robolectric.buildActivity(HostActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Runs the main looper, moving its clock 10 ms a turn, until the condition holds; fails after
     * three thousand turns.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 3000; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean())
            {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * @return the body of a GET at the stand-in server, which must answer 200
     */
    public static String get(String url, Map<String, String> headers) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(conn::setRequestProperty);
        assertTrue(url + " answered " + conn.getResponseCode(), conn.getResponseCode() == 200);
        try (InputStream in = conn.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sends json (null for none) to the stand-in server, with the bearer token when one is given;
     * the server must answer with status.
     *
     * @return the answer's body
     */
    public static String send(String method, String url, String token, String json, int status) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        if (token != null)
        {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null)
        {
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream())
            {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(url, status, conn.getResponseCode());
        try (InputStream in = conn.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sets the number pickers of the dialog shown under tag to values, in order, and presses OK.
     */
    public static void pick(FragmentManager fragmentManager, String tag, int... values) throws InterruptedException
    {
        waitUntil(() -> fragmentManager.findFragmentByTag(tag) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragmentManager.findFragmentByTag(tag)).getDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collectPickers(dialog.getWindow().getDecorView(), pickers);
        for (int i = 0; i < values.length; i++)
        {
            pickers.get(i).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectPickers(View view, List<NumberPicker> pickers)
    {
        if (view instanceof NumberPicker)
        {
            pickers.add((NumberPicker) view);
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collectPickers(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }
}
