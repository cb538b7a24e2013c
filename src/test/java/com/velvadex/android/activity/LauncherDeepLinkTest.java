/*
 * Starts the Launcher with a view Intent and checks the outcome. A route link must store the route
 * id and name in the "userRoute" preferences and finish the Launcher, both on a cold start and
 * when the app is already loaded underneath. A link without an id must open the home screen
 * instead. All tests in the class share one server, which is started once and stopped after the
 * last test.
 */
package com.velvadex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A deep link into the app, through the Launcher and the deep-link controller to its command.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDeepLinkTest
{
    private static StandInServer server;

    @BeforeClass
    public static void startServer()
    {
        server = Screens.startServer();
    }

    @AfterClass
    public static void stopServer()
    {
        Screens.stopServer(server);
    }

    @Test
    public void routeLinkStoresTheRouteAndLeavesTheLauncher() throws Exception
    {
        // Creates an account before the Launcher starts.
        Screens.signUp(server.getBaseUrl(), "ann");
        // The encoded name must be stored decoded, as "River loop".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mmapps://route?id=42&name=River%20loop"));
        Launcher launcher = Robolectric.buildActivity(Launcher.class, link).setup().get();
        // The cold start loads the app asynchronously, so the test waits until the Launcher
        // finishes rather than checking at once.
        Screens.waitUntil(launcher::isFinishing);

        SharedPreferences route = RuntimeEnvironment.getApplication().getSharedPreferences("userRoute", Context.MODE_PRIVATE);
        // Zero is the default, so it would mean no route id was stored.
        assertEquals(42, route.getLong("routeId", 0));
        assertEquals("River loop", route.getString("routeName", null));
        // the route command handled the link: no default screen, no result for a web page
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(0, shadowOf(launcher).getResultCode());
    }

    @Test
    public void linkToTheLoadedAppRunsOnItsLauncherAndOneWithoutIdLandsHome() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "bea");
        Launcher first = Robolectric.buildActivity(Launcher.class).setup().get();
        Screens.waitUntil(first::isFinishing);
        // The screen the first Launcher opened; it must stay open under the link.
        HostActivity underneath = Screens.next(first);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mmapps://route?id=1618&name=Canal%20path"));
        Launcher launcher = Robolectric.buildActivity(Launcher.class, link).setup().get();
        // With the app already loaded, the Launcher finishes as soon as setup returns, with no
        // waiting.
        assertTrue(launcher.isFinishing());
        assertFalse(underneath.isFinishing());
        SharedPreferences route = RuntimeEnvironment.getApplication().getSharedPreferences("userRoute", Context.MODE_PRIVATE);
        assertEquals(1618, route.getLong("routeId", 0));
        assertEquals("Canal path", route.getString("routeName", null));

        Intent nameless = new Intent(Intent.ACTION_VIEW, Uri.parse("mmapps://route?name=Nameless"));
        Launcher home = Robolectric.buildActivity(Launcher.class, nameless).setup().get();
        // Without an id, the expected next screen is a HostActivity carrying RecordFragment as its
        // fragmentClass extra.
        assertEquals(RecordFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra("fragmentClass"));
        assertTrue(home.isFinishing());
    }
}
