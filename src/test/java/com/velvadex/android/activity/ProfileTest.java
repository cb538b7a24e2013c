package com.velvadex.android.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvadex.android.R;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.user.User;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile of a user on the stand-in server, and its editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest
{
    /**
     * One server for the whole class, so every test signs up a distinct name.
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

    @Test
    public void profileShowsTheUserAndTheirStats() throws Exception
    {
        User user = Screens.signUp(server.getBaseUrl(), "ann");
        // 10 mi, 1 h, 1000 kcal and 5 mi, 30 min, 500 kcal, both in the week the user joined
        addWorkout(16093.44, 3600, 4184000);
        addWorkout(8046.72, 1800, 2092000);

        HostActivity activity = Screens.open(Profile.class, Profile.createArgs(user.getRef()));
        // Waits on the all-time workout count as the sign that the stats have arrived.
        Screens.waitUntil(() -> text(activity, R.id.profileAllWorkouts).length() > 0);

        assertEquals("ann Tester", text(activity, R.id.profile_name));
        assertEquals("Springfield", text(activity, R.id.user_location));
        // signUp set the last name Tester and the locality Springfield, and the account was made
        // this year, hence Year.now.
        assertEquals("Member since " + Year.now().getValue(), text(activity, R.id.member_since));
        assertEquals("Total miles", text(activity, R.id.user_miles_label));
        // The same 15 miles show as 15.0 in the header and 15.00 mi in the stats; calories show as
        // 1,500 with a grouping comma in one place and 1500 in the other.
        assertEquals("15.0", text(activity, R.id.user_miles));
        assertEquals("15.00 mi", text(activity, R.id.profileAllDistance));
        assertEquals("1 hr 30 min", text(activity, R.id.profileAllTime));
        assertEquals("2 workouts", text(activity, R.id.profileAllWorkouts));
        assertEquals("1,500", text(activity, R.id.user_cal));
        // one week since joining: the weekly averages are the totals
        assertEquals("15.00 mi", text(activity, R.id.profileDistance));
        assertEquals("2 workouts", text(activity, R.id.profileWorkouts));
        assertEquals("1500", text(activity, R.id.profileCalories));

        // The edit item is expected because this is the signed-in user's own profile, and it opens
        // ProfileEdit in a HostActivity.
        Intent next = openEditor(activity);
        assertEquals(ProfileEdit.class.getName(), next.getStringExtra("fragmentClass"));
    }

    @Test
    public void toolbarSpinnerShowsWhileATopLevelProfileLoads() throws Exception
    {
        User user = Screens.signUp(server.getBaseUrl(), "dan");
        // Declared outside the try so the spinner can still be watched after the silent socket has
        // closed.
        View spinner;
        // a server that never answers keeps the profile loading until it closes
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, "http://localhost:" + silent.getLocalPort());
            // Shown from the application context, so Screens.next(null) takes the Intent from the
            // application's started activities.
            HostActivity.show(RuntimeEnvironment.getApplication(), Profile.class, Profile.createArgs(user.getRef()), true);
            spinner = Screens.next(null).findViewById(R.id.toolbar_spinner);
            // the navigation drawer, resumed after the profile, leaves the spinner to it
            assertEquals(View.VISIBLE, spinner.getVisibility());
        }
        finally
        {
            System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
        }
        // By now the silent socket is closed, so the pending load ends and the spinner must go.
        Screens.waitUntil(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void profileEditSavesLastNameAndWeight() throws Exception
    {
        User user = Screens.signUp(server.getBaseUrl(), "bea");
        HostActivity editor = openEditorOf(user);

        ((EditText) editor.findViewById(R.id.last_name)).setText("Smith");
        // The weight label opens a number-picker dialog tagged DateDialog in the content
        // fragment's child manager; pick sets its first picker to 150 and presses OK.
        editor.findViewById(R.id.profileWeightLabel).performClick();
        Screens.pick(editor.getContentFragment().getChildFragmentManager(), "DateDialog", 150);
        // Shown in pounds because signUp chose imperial units.
        assertEquals("150 lb", text(editor, R.id.profileWeight));

        // The test expects menu item 64008 to send the edit and close the editor once the server
        // has it.
        shadowOf(editor).clickMenuItem(64008);
        Screens.waitUntil(editor::isFinishing);
        // A new Ua reads the user back from the server to see what was stored.
        User saved = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl()).getUserManager().fetchUser(user.getRef());
        assertEquals("Smith", saved.getLastName());
        // The weight is stored in kilograms: 150 / 2.20462262 is about 68.04, compared to within
        // 1e-6.
        assertEquals(150 / 2.20462262, saved.getWeight(), 1e-6);
    }

    @Test
    public void profileEditRefusesAnEmptyFirstName() throws Exception
    {
        User user = Screens.signUp(server.getBaseUrl(), "cy");
        HostActivity editor = openEditorOf(user);

        ((EditText) editor.findViewById(R.id.first_name)).setText("");
        shadowOf(editor).clickMenuItem(64008);
        // Idling lets the click's handlers run and any dialog be added before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(editor.getContentFragment().getChildFragmentManager().findFragmentByTag("ErrorDialog"));
        assertTrue(!editor.isFinishing());
        User stored = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl()).getUserManager().fetchUser(user.getRef());
        // The first name is still cy, the name signUp gave it, so the empty value never reached
        // the server.
        assertEquals("cy", stored.getFirstName());
    }

    @Test
    public void profileEditStaysOpenAfterAFailedSaveWhenResumed() throws Exception
    {
        User user = Screens.signUp(server.getBaseUrl(), "eve");
        // Done after signUp, which needs the live server; from here every request of the app
        // fails.
        Screens.pointAtClosedPort();
        try
        {
            // The editor is built directly, with the user object in its args, instead of through
            // the profile screen.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                    .putExtra("fragmentClass", ProfileEdit.class.getName())
                    .putExtra("fragmentArgs", ProfileEdit.createArgs(user, user.getRef()));
            ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
            HostActivity editor = controller.get();

            shadowOf(editor).clickMenuItem(64008);
            Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            // Pausing and resuming while the failure dialog is up is the case under test: the
            // editor must still not finish.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(editor.isFinishing());
        }
        finally
        {
            System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
        }
    }

    /**
     * Opens the user's profile and waits for its name, follows the edit item into a new
     * HostActivity, and waits until the editor shows the last name.
     */
    private static HostActivity openEditorOf(User user) throws Exception
    {
        HostActivity profile = Screens.open(Profile.class, Profile.createArgs(user.getRef()));
        Screens.waitUntil(() -> text(profile, R.id.profile_name).length() > 0);
        HostActivity editor = Robolectric.buildActivity(HostActivity.class, openEditor(profile)).setup().get();
        Screens.waitUntil(() -> text(editor, R.id.last_name).length() > 0);
        return editor;
    }

    /**
     * Selects the edit item of the profile's menu; returns the screen it opened.
     */
    private static Intent openEditor(HostActivity profile)
    {
        MenuItem edit = profile.getToolbar().getMenu().findItem(64007);
        assertNotNull("edit item on one's own profile", edit);
        shadowOf(profile).clickMenuItem(64007);
        // getNextStartedActivity removes the Intent it returns, so the caller holds the only copy.
        return shadowOf(profile).getNextStartedActivity();
    }

    private static String text(HostActivity activity, int id)
    {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if id
        // is not in the activity's views.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Stores a workout of the signed-in user, started now, on the server.
     */
    private static void addWorkout(double meters, double seconds, double joules) throws Exception
    {
        // The token comes from the sign-in that signUp stored, so the workout belongs to the last
        // user signed up.
        String token = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl())
                .getAuthenticationManager().getOAuth2Credentials().getAccessToken();
        String json = "{\"aggregates\": {\"distance_total\": " + meters + ", \"active_time_total\": " + seconds
                + ", \"metabolic_energy_total\": " + joules + "}}";
        Screens.send("POST", server.getBaseUrl() + "/v1/workouts", token, json, 201);
    }
}
