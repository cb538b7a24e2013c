package com.velvadex.android.activity;

import android.content.Intent;
import android.os.Looper;

import com.ua.zenvenix.Ua;
import com.ua.zenvenix.user.User;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the Launcher's splash, then the screen it routes to.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest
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
    public void signedOutStartShowsTheTourAfterTheSplash()
    {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull("the splash stays up a second", shadowOf(launcher).getNextStartedActivity());

        assertEquals(TourFragment.class.getName(), screenOf(nextScreen(launcher)));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void signedInStartOpensTheDefaultHome() throws Exception
    {
        signIn("ann");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(RecordFragment.class.getName(), screenOf(nextScreen(launcher)));
    }

    @Test
    public void notificationEntryOpensTheRecordScreen() throws Exception
    {
        signIn("bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Launcher.class)
                .putExtra("intentSource", 1)
                .putExtra("notificationDestination", 2);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, intent).setup().get();
        Intent next = nextScreen(launcher);
        assertEquals(RecordFragment.class.getName(), screenOf(next));
        assertTrue(next.getBooleanExtra("topLevel", false));
    }

    @Test
    public void backOnTheSplashLeavesWithoutNavigating()
    {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    private static void signIn(String name) throws Exception
    {
        Ua ua = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        User user = ua.getUserManager().newUser();
        user.setEmail(name + "@example.com");
        user.setFirstName(name);
        user.setLastName("Tester");
        boolean[] done = new boolean[1];
        ua.getUserManager().createUser(name, "secret", user, (created, e) -> ua.getUserManager().login(name, "secret", (signedIn, e2) -> done[0] = true));
        for (int i = 0; i < 1000 && !done[0]; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(ua.getUserManager().isAuthenticated());
    }

    private static Intent nextScreen(Launcher launcher)
    {
        for (int i = 0; i < 100; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null)
            {
                assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
                return next;
            }
        }
        throw new AssertionError("the launcher opened no screen");
    }

    private static String screenOf(Intent intent)
    {
        return intent.getStringExtra("fragmentClass");
    }
}
