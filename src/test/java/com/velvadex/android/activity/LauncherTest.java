package com.velvadex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.user.User;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.config.BaseApplication;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.event.type.FeatureCheckerRetrieveEvent;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the Launcher's splash, then the screen it routes to.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
    /**
     * Shared by every test of the class, so accounts persist between tests; each test that signs
     * up uses its own name.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer()
    {
        // Also sets AppConfig's server URL property to this server, so the app and every Ua built
        // here talk to it.
        server = Screens.startServer();
    }

    @AfterClass
    public static void stopServer()
    {
        Screens.stopServer(server);
    }

    @Test
    public void signedOutStartShowsTheTourAfterTheSplash() throws Exception
    {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Advancing the main looper 900 ms must not be enough for the splash to route; nextScreen
        // then keeps advancing until the route appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull("the splash stays up a second", shadowOf(launcher).getNextStartedActivity());

        assertEquals(TourFragment.class.getName(), screenOf(nextScreen(launcher)));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void signedInStartOpensTheDefaultHome() throws Exception
    {
        // signUp also signs in and stores the sign-in, which is what sends the Launcher down the
        // signed-in route.
        Screens.signUp(server.getBaseUrl(), "ann");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(RecordFragment.class.getName(), screenOf(nextScreen(launcher)));
    }

    @Test
    public void notificationEntryOpensTheRecordScreen() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "bob");
        // With these two int extras the route must still be RecordFragment, and it must carry
        // topLevel set to true.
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
        // Two seconds is past the splash wait checked above, so a pending route would have fired
        // by now; after back it must not have.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void startUpFetchesTheFeatureFlagsForASignedInUser() throws Exception
    {
        // Sent with no token and before any sign-up; it sets the flag list the server holds, and
        // the server must answer 200.
        Screens.send("PUT", server.getBaseUrl() + "/v1/features", null, "{\"features\": [\"usergoal_android\"]}", 200);
        Screens.signUp(server.getBaseUrl(), "cid");
        // A one-slot array lets the anonymous subscriber count events where the lambda below can
        // read them.
        int[] events = new int[1];
        // Registered on the app's own bus, reached through appEventBus, before the Launcher is
        // built so the event cannot be missed.
        appEventBus().register(new Object()
        {
            @Subscribe
            public void onFeatures(FeatureCheckerRetrieveEvent event)
            {
                events[0]++;
            }
        });

        Robolectric.buildActivity(Launcher.class).setup();
        Screens.waitUntil(() -> events[0] == 1);
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences("featureChecker", Context.MODE_PRIVATE).getBoolean("hasUserGoal", false));
        // The default of true means this passes only if false was stored, since the flag list held
        // only usergoal_android.
        assertFalse(app.getSharedPreferences("featureChecker", Context.MODE_PRIVATE).getBoolean("hasRunTrainingPlans", true));
    }

    @Test
    public void startUpPushesTheDeviceTimeZoneToTheServer() throws Exception
    {
        TimeZone deviceZone = TimeZone.getDefault();
        // The JVM default zone is global, so the finally block restores it for the tests that run
        // later.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try
        {
            // a user without a time zone gets the device's
            Screens.signUp(server.getBaseUrl(), "dee");
            Ua ua = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl());
            User user = ua.getUserManager().getCurrentUser();
            // signUp stored America/Denver; clearing it on the server gives start-up a user
            // without a zone, as the check needs.
            user.setTimeZone(null);
            boolean[] saved = new boolean[1];
            ua.getUserManager().updateUser(user, (updated, e) -> saved[0] = e == null);
            Screens.waitUntil(() -> saved[0]);
            assertNull(ua.getUserManager().getCurrentUser().getTimeZone());
            Robolectric.buildActivity(Launcher.class).setup();
            Screens.waitUntil(() -> "Asia/Tokyo".equals(serverTimeZone(ua)));
        }
        finally
        {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void aLoadFailureOpensFatalError() throws Exception
    {
        // a stored session time that is not a number makes the start-up session check throw
        RuntimeEnvironment.getApplication().getSharedPreferences("analyticsSession", Context.MODE_PRIVATE)
                .edit().putString("lastTimestamp", "yesterday").commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the Intent, because getNextStartedActivity
        // removes what it returns and a second call would give null.
        Screens.waitUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(FatalError.class.getName(), next[0].getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /**
     * Wraps checked exceptions in AssertionError because the BooleanSupplier given to waitUntil
     * cannot throw them.
     */
    private static String serverTimeZone(Ua ua)
    {
        try
        {
            return ua.getUserManager().fetchUser(ua.getUserManager().getCurrentUserRef()).getTimeZone();
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the private eventBus field of a RecordFragment taken from the app's object graph; the
     * feature test relies on this being the bus that start-up posts to.
     */
    private static EventBus appEventBus() throws Exception
    {
        BaseFragment fragment = ((BaseApplication) RuntimeEnvironment.getApplication()).getObjectGraph().get(RecordFragment.class);
        Field field = BaseFragment.class.getDeclaredField("eventBus");
        field.setAccessible(true);
        return (EventBus) field.get(fragment);
    }

    /**
     * Polls until the Launcher starts something, then requires a HostActivity; the hosted screen
     * is in the fragmentClass extra that screenOf reads.
     */
    private static Intent nextScreen(Launcher launcher) throws InterruptedException
    {
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(HostActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String screenOf(Intent intent)
    {
        return intent.getStringExtra("fragmentClass");
    }
}
