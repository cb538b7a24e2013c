/*
 * Runs the SDK against an in-process server using Robolectric, and starts a fresh server before
 * each test and stops it after. Every test creates and signs in an account through signUpAndIn.
 * Each SDK call hands its result to an Outcome, whose await keeps running the main looper until
 * the callback arrives. The tests cover a sign-in that survives new Ua instances, a user update
 * read back from the server, weekly stats, a photo upload and the mapping of error statuses.
 */
package com.ua.zenvenix;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.ua.zenvenix.cache.CachePolicy;
import com.ua.zenvenix.location.Location;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.CurrentUserRef;
import com.ua.zenvenix.user.Gender;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.profilephoto.UserProfilePhoto;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoRef;
import com.ua.zenvenix.user.stats.Stats;
import com.ua.zenvenix.user.stats.UserStats;
import com.ua.zenvenix.user.stats.UserStatsRef;
import com.velvadex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK against the stand-in server, started in-process. A plain Application: the SDK needs
 * nothing of the app's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UaTest
{
    private StandInServer server;
    private Context context;

    @Before
    public void setUp()
    {
        // Port 0 asks for any free port, which is why the tests read the address from getBaseUrl.
        server = StandInServer.start(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    @Test
    public void signInStaysAcrossNewUaInstance() throws Exception
    {
        Ua ua = new Ua(context, server.getBaseUrl());
        assertFalse(ua.getUserManager().isAuthenticated());
        User signedIn = signUpAndIn(ua, "ann");
        assertEquals("ann", signedIn.getUsername());

        // A second Ua on the same Context must find the sign-in made through the first one.
        UserManager restarted = new Ua(context, server.getBaseUrl()).getUserManager();
        assertTrue(restarted.isAuthenticated());
        assertEquals("ann", restarted.getCurrentUser().getUsername());
        assertEquals(signedIn.getId(), restarted.getCurrentUserRef().getId());
        Outcome<User> fetched = new Outcome<>();
        // NETWORK_ONLY makes this a server request, so it shows the held sign-in is accepted; "Ann
        // Lee" is "ann" capitalised by newUser plus the fixed last name.
        restarted.fetchUser(new CurrentUserRef(), CachePolicy.NETWORK_ONLY, fetched::done);
        assertEquals("Ann Lee", fetched.await().getDisplayName());

        // After logout, a third instance must start signed out.
        restarted.logout();
        assertFalse(new Ua(context, server.getBaseUrl()).getUserManager().isAuthenticated());
    }

    @Test
    public void fetchAndUpdateUserRoundTrip() throws Exception
    {
        UserManager users = new Ua(context, server.getBaseUrl()).getUserManager();
        // Signs up through a different instance from users; the test relies on users seeing that
        // sign-in.
        signUpAndIn(new Ua(context, server.getBaseUrl()), "bob");

        Outcome<User> fetched = new Outcome<>();
        users.fetchUser(users.getCurrentUserRef(), fetched::done);
        User user = fetched.await();
        user.setFirstName("Robert");
        user.setHeight(1.8);
        user.setWeight(70.5);
        user.setBirthdate(new LocalDate(1990, 4, 2));
        user.setDisplayMeasurementSystem(MeasurementSystem.IMPERIAL);
        Location home = new Location();
        home.setLocality("Springfield");
        user.setLocation(home);
        Outcome<User> saved = new Outcome<>();
        users.updateUser(user, saved::done);
        saved.await();

        Outcome<User> again = new Outcome<>();
        // NETWORK_ONLY reads the stored record, not the object just changed.
        users.fetchUser(user.getRef(), CachePolicy.NETWORK_ONLY, again::done);
        User reread = again.await();
        assertEquals("Robert Lee", reread.getDisplayName());
        assertEquals(1.8, reread.getHeight(), 1e-9);
        assertEquals(70.5, reread.getWeight(), 1e-9);
        assertEquals("1990-04-02", reread.getBirthdate().toString());
        // Gender is set only at creation by newUser and must survive the update.
        assertEquals(Gender.MALE, reread.getGender());
        assertEquals(MeasurementSystem.IMPERIAL, reread.getDisplayMeasurementSystem());
        assertEquals("Springfield", reread.getLocation().getLocality());
        assertNotNull(reread.getDateJoined());
        // updateUser must also refresh the cached current user.
        assertEquals("Robert", users.getCurrentUser().getFirstName());
    }

    @Test
    public void weeklyStatsHaveOneZeroSummaryPerWeek() throws Exception
    {
        Ua ua = new Ua(context, server.getBaseUrl());
        User user = signUpAndIn(ua, "cat");
        // Counted in UTC; the range from fourteen days back through today is fifteen days.
        java.time.LocalDate start = java.time.LocalDate.now(ZoneOffset.UTC).minusDays(14);
        UserStatsRef ref = UserStatsRef.getBuilder().setUser(user.getRef())
                .setAggregatePeriodUserStats(UserStatsRef.AggregatePeriodUserStats.WEEK)
                .setIncludeSummaries(true)
                .setStartDate(new LocalDate(start.getYear(), start.getMonthValue(), start.getDayOfMonth()))
                .build();

        Outcome<UserStats> stats = new Outcome<>();
        ua.getUserStatsManager().fetchUserStats(ref, stats::done);
        UserStats weeks = stats.await();
        assertTrue(weeks.hasSummaryStats());
        // Three weekly summaries are expected for those fifteen days, each zero because the new
        // account records no workouts.
        assertEquals(3, weeks.getSummaryStats().size());
        for (Stats week : weeks.getSummaryStats())
        {
            assertEquals(0.0, week.getDistance(), 0);
            assertEquals(0.0, week.getDuration(), 0);
            assertEquals(0.0, week.getEnergy(), 0);
            assertEquals(0, week.getActivityCount());
        }
    }

    @Test
    public void profilePhotoUploadIsServedBack() throws Exception
    {
        Ua ua = new Ua(context, server.getBaseUrl());
        User user = signUpAndIn(ua, "dan");
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = new File(context.getCacheDir(), "me.png");
        Files.write(file.toPath(), picture);

        Outcome<UserProfilePhoto> current = new Outcome<>();
        // The current photo is fetched first because updateUserProfilePhoto takes it as an
        // argument.
        ua.getUserProfilePhotoManager().fetchCurrentProfilePhoto(UserProfilePhotoRef.getBuilder().setId(user.getId()).build(), current::done);
        Outcome<UserProfilePhoto> uploaded = new Outcome<>();
        ua.getUserProfilePhotoManager().updateUserProfilePhoto(Uri.fromFile(file), current.await(), uploaded::done);
        // Downloads the small image over a plain connection and compares it byte for byte with the
        // file that was uploaded.
        try (InputStream in = new URL(uploaded.await().getSmallImageURL()).openStream())
        {
            assertArrayEquals(picture, in.readAllBytes());
        }

        Outcome<User> fetched = new Outcome<>();
        ua.getUserManager().fetchUser(user.getRef(), CachePolicy.NETWORK_ONLY, fetched::done);
        assertTrue(fetched.await().getUserProfilePhoto().getCustom(60, 60).endsWith("width=60&height=60"));
    }

    @Test
    public void errorStatusesMapToCodes() throws Exception
    {
        Ua ua = new Ua(context, server.getBaseUrl());
        signUpAndIn(ua, "eve");

        Outcome<User> wrongPassword = new Outcome<>();
        ua.getUserManager().login("eve", "wrong", wrongPassword::done);
        // The cast fails the test if the error is not a NetworkError; a wrong password must map to
        // status 400 and BAD_FORMAT.
        NetworkError badCredentials = (NetworkError) wrongPassword.awaitError();
        assertEquals(400, badCredentials.getResponseCode());
        assertEquals(UaException.Code.BAD_FORMAT, badCredentials.getCode());

        Outcome<User> duplicate = new Outcome<>();
        // "EVE" must clash with the existing "eve", so the test expects usernames to match
        // regardless of case, giving 409.
        ua.getUserManager().createUser("EVE", "pw", newUser(ua, "other"), duplicate::done);
        NetworkError taken = (NetworkError) duplicate.awaitError();
        assertEquals(409, taken.getResponseCode());
        assertTrue(taken.toString().contains("\"integrity\""));

        // a restarted server knows no tokens: the held sign-in is refused
        server.stop();
        server = StandInServer.start(0);
        // Builds on the same stored sign-in as before, but the new server issued no tokens.
        Ua restarted = new Ua(context, server.getBaseUrl());
        List<UaException> failures = new ArrayList<>();
        restarted.setAuthenticationFailureListener(failures::add);
        Outcome<User> refused = new Outcome<>();
        restarted.getUserManager().fetchUser(new CurrentUserRef(), CachePolicy.NETWORK_ONLY, refused::done);
        assertEquals(UaException.Code.NOT_AUTHENTICATED, refused.awaitError().getCode());
        // Runs any listener call posted to the main looper before the failures are counted;
        // exactly one is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures.size());
    }

    private static User newUser(Ua ua, String name)
    {
        User user = ua.getUserManager().newUser();
        user.setEmail(name + "@example.org");
        // Capitalises only the first letter: "bob" becomes "Bob".
        user.setFirstName(Character.toUpperCase(name.charAt(0)) + name.substring(1));
        user.setLastName("Lee");
        user.setGender(Gender.MALE);
        user.setBirthdate(new LocalDate(1985, 12, 31));
        return user;
    }

    /**
     * Makes the account and signs in as it (any password will do).
     */
    private static User signUpAndIn(Ua ua, String name) throws Exception
    {
        Outcome<User> created = new Outcome<>();
        ua.getUserManager().createUser(name, "secret", newUser(ua, name), created::done);
        assertNotNull(created.await().getId());
        Outcome<User> signedIn = new Outcome<>();
        ua.getUserManager().login(name, "secret", signedIn::done);
        return signedIn.await();
    }

    /**
     * What an SDK callback was given; await runs the main looper until the callback came.
     */
    private static class Outcome<T>
    {
        private T value;
        private UaException error;
        private boolean done;

        void done(T value, UaException error)
        {
            // Fails the test if the SDK delivers a callback off the main thread.
            assertTrue("callback on the main thread", Looper.myLooper() == Looper.getMainLooper());
            this.value = value;
            this.error = error;
            this.done = true;
        }

        T await() throws Exception
        {
            waitForCallback();
            if (error != null)
            {
                // Rethrows the SDK's error so the test fails with it.
                throw error;
            }
            return value;
        }

        UaException awaitError() throws Exception
        {
            waitForCallback();
            // A failed call must carry no value as well as an error.
            assertNull(value);
            assertNotNull(error);
            return error;
        }

        private void waitForCallback() throws InterruptedException
        {
            // Polls for up to 10 s: idling the main looper runs callbacks posted there, and the
            // short sleep gives background threads time to post them.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no callback within 10 s", done);
        }
    }
}
