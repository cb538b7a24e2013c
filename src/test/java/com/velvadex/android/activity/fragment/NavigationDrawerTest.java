package com.velvadex.android.activity.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ua.zenvenix.Ua;
import com.ua.zenvenix.user.User;
import com.velvadex.android.R;
import com.velvadex.android.activity.Profile;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.activity.settings.SettingsFragment;
import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The navigation drawer of top-level screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest
{
    private static StandInServer server;

    @BeforeClass
    public static void startServer()
    {
        server = StandInServer.start(0);
        System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer()
    {
        System.clearProperty(AppConfig.SERVER_BASE_URL_PROPERTY);
        server.stop();
    }

    private static HostActivity open(Class<? extends android.support.v4.app.Fragment> screen, android.os.Bundle args)
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HostActivity.class)
                .putExtra("fragmentClass", screen.getName())
                .putExtra("fragmentArgs", args)
                .putExtra("topLevel", true);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String openedScreen(HostActivity activity)
    {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("topLevel", false));
        return next.getStringExtra("fragmentClass");
    }

    /**
     * Makes an account on the stand-in server and signs in with it.
     */
    private static void signIn(String username, String firstName, String lastName) throws Exception
    {
        Ua ua = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        User user = ua.getUserManager().newUser();
        user.setEmail(username + "@example.org");
        user.setFirstName(firstName);
        user.setLastName(lastName);
        final boolean[] done = new boolean[2];
        ua.getUserManager().createUser(username, "secret", user, (created, e) -> done[0] = true);
        await(done, 0);
        ua.getUserManager().login(username, "secret", (signedIn, e) -> done[1] = true);
        await(done, 1);
    }

    private static void await(boolean[] done, int index) throws InterruptedException
    {
        for (int i = 0; i < 500 && !done[index]; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done[index]);
    }

    @Test
    public void headerShowsSignedInUserAndOpensProfile() throws Exception
    {
        signIn("ann", "Ann", "Lee");
        HostActivity activity = open(RecordFragment.class, RecordFragment.createArgs());

        TextView name = (TextView) activity.findViewById(R.id.navDrawerUserName);
        assertEquals("Ann Lee", name.getText().toString());
        activity.findViewById(R.id.profileButton).performClick();
        assertEquals(Profile.class.getName(), openedScreen(activity));
    }

    @Test
    public void rowOpensItsScreen()
    {
        HostActivity activity = open(TourFragment.class, TourFragment.createArgs());

        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsFragment.class.getName(), openedScreen(activity));
    }

    @Test
    public void goalsRowFollowsItsFeatureFlag() throws Exception
    {
        signIn("cid", "Cid", "Lee");
        HostActivity activity = open(RecordFragment.class, RecordFragment.createArgs());
        View goals = activity.findViewById(R.id.goalsButton);
        assertEquals(View.GONE, goals.getVisibility());

        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "/v1/features").openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream())
        {
            out.write("{\"features\": [\"usergoal_android\"]}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        NavigationDrawer drawer = (NavigationDrawer) activity.getSupportFragmentManager().findFragmentById(R.id.nav_drawer);
        drawer.featureChecker.checkFeatures();
        for (int i = 0; i < 400 && goals.getVisibility() != View.VISIBLE; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(View.VISIBLE, goals.getVisibility());
    }
}
