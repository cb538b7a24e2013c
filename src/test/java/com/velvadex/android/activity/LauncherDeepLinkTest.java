package com.velvadex.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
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
        server = StandInServer.start(0);
        System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer()
    {
        System.clearProperty(AppConfig.SERVER_BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void routeLinkStoresTheRouteAndLeavesTheLauncher() throws Exception
    {
        WebScreens.signIn(server.getBaseUrl());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mmapps://route?id=42&name=River%20loop"));
        Launcher launcher = Robolectric.buildActivity(Launcher.class, link).setup().get();
        WebScreens.waitFor(launcher::isFinishing);

        SharedPreferences route = RuntimeEnvironment.getApplication().getSharedPreferences("userRoute", 0);
        assertEquals(42, route.getLong("routeId", 0));
        assertEquals("River loop", route.getString("routeName", null));
        // the route command handled the link: no default screen, no result for a web page
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(0, shadowOf(launcher).getResultCode());
    }
}
