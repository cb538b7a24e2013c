/*
 * Checks the navigation drawer on top-level screens. The header names the signed-in user and opens
 * the profile, a row opens its own screen, and the goals row follows the usergoal_android feature
 * flag on the server. openedScreen reads the next started intent, checks that it asks for a
 * top-level screen and returns the fragment class it names.
 */
package com.velvadex.android.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvadex.android.R;
import com.velvadex.android.activity.Profile;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.activity.settings.SettingsFragment;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The navigation drawer of top-level screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest
{
    /**
     * Started once for the class; the users that tests sign up go to it.
     */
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

    private static String openedScreen(HostActivity activity)
    {
        // Takes the intent off Robolectric's list, so a second call sees the next one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A missing topLevel extra reads as false and fails the check.
        assertTrue(next.getBooleanExtra("topLevel", false));
        return next.getStringExtra("fragmentClass");
    }

    @Test
    public void headerShowsSignedInUserAndOpensProfile() throws Exception
    {
        // The first and last names given at sign-up must appear in the header as Ann Lee.
        Screens.signUp(server.getBaseUrl(), "ann", "Ann", "Lee");
        HostActivity.showDefaultHome(RuntimeEnvironment.getApplication());
        HostActivity activity = Screens.next(null);

        TextView name = (TextView) activity.findViewById(R.id.navDrawerUserName);
        assertEquals("Ann Lee", name.getText().toString());
        activity.findViewById(R.id.profileButton).performClick();
        assertEquals(Profile.class.getName(), openedScreen(activity));
    }

    @Test
    public void rowOpensItsScreen()
    {
        // No user is signed up in this test; the drawer is checked on the tour screen.
        HostActivity.show(RuntimeEnvironment.getApplication(), TourFragment.class, TourFragment.createArgs(), true);
        HostActivity activity = Screens.next(null);

        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsFragment.class.getName(), openedScreen(activity));
    }

    @Test
    public void goalsRowFollowsItsFeatureFlag() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "cid", "Cid", "Lee");
        HostActivity.showDefaultHome(RuntimeEnvironment.getApplication());
        HostActivity activity = Screens.next(null);
        View goals = activity.findViewById(R.id.goalsButton);
        // The flag is off at first, so the row is gone.
        assertEquals(View.GONE, goals.getVisibility());

        // Sets the server's feature list to hold usergoal_android.
        Screens.send("PUT", server.getBaseUrl() + "/v1/features", null, "{\"features\": [\"usergoal_android\"]}", 200);
        NavigationDrawer drawer = (NavigationDrawer) activity.getSupportFragmentManager().findFragmentById(R.id.nav_drawer);
        // Asks the drawer's feature checker to read the flags again now.
        drawer.featureChecker.checkFeatures();
        // The row changes only after the check answers, so the test waits for it.
        Screens.waitUntil(() -> goals.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, goals.getVisibility());
    }
}
