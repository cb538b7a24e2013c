/*
 * Signs a user up, opens the tour and moves it to its personalization step, then drives that step.
 * Picking 5 ft 10 in and 160 lb and tapping done must save both to the server in metric units and
 * start the record screen. When the server cannot be reached, done is disabled while saving,
 * re-enabled afterwards, and the tour stays. A picked file that is not an image must still leave
 * the thumbnail button and its label showing.
 */
package com.velvadex.android.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velvadex.android.R;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.user.User;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.feed.AttachmentDialog;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personalization step of the tour, for a user who has just signed up.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizationFragmentTest
{
    /**
     * Started once for the class; each test signs up its own user.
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
    public void doneSavesHeightAndWeightAndMovesOn() throws Exception
    {
        // The returned user's ref is used later to read the saved profile back.
        User user = Screens.signUp(server.getBaseUrl(), "pat");
        HostActivity activity = Screens.open(TourFragment.class, TourFragment.createArgs());
        PersonalizationFragment step = openStep(activity);
        View view = step.getView();

        view.findViewById(R.id.height).performClick();
        // The height dialog is found by its tag under the step's child fragment manager; 5 and 10
        // are feet and inches, as the label below shows.
        Screens.pick(step.getChildFragmentManager(), "HeightDialog", 5, 10);
        view.findViewById(R.id.weight).performClick();
        Screens.pick(step.getChildFragmentManager(), "WeightDialog", 160);
        assertEquals("5' 10\"", ((TextView) view.findViewById(R.id.height)).getText().toString());
        assertEquals("160 lb", ((TextView) view.findViewById(R.id.weight)).getText().toString());

        view.findViewById(R.id.done).performClick();
        // Waits until the tour has started its next screen.
        Screens.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordFragment.class.getName(), next.getStringExtra("fragmentClass"));
        // Moving on also finishes the tour screen.
        assertTrue(activity.isFinishing());

        Ua ua = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        // The save finishes later, so the test polls the server until a weight shows.
        Screens.waitUntil(() -> fetch(ua, user).getWeight() != null);
        User saved = fetch(ua, user);
        // 5 ft 10 in is 70 in, and 70 / 39.3701 is about 1.778 m.
        assertEquals(70 / 39.3701, saved.getHeight(), 1e-6);
        // 160 lb / 2.20462262 is about 72.57 kg.
        assertEquals(160 / 2.20462262, saved.getWeight(), 1e-6);
    }

    @Test
    public void doneStaysWhenTheProfileCannotBeSaved() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "quin");
        // From here on, the app's server URL leads nowhere, so the profile save fails.
        Screens.pointAtClosedPort();
        try
        {
            HostActivity activity = Screens.open(TourFragment.class, TourFragment.createArgs());
            View view = openStep(activity).getView();

            view.findViewById(R.id.done).performClick();
            // Done is disabled at once while the save runs.
            assertFalse(view.findViewById(R.id.done).isEnabled());
            // It comes back enabled once the save has failed.
            Screens.waitUntil(() -> view.findViewById(R.id.done).isEnabled());
            // peek leaves Robolectric's list as it is; nothing was started, so the user stays on
            // the step.
            assertNull(shadowOf(activity).peekNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
        finally
        {
            // Restores the server URL property, so later tests reach the server again even if this
            // one fails.
            System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
        }
    }

    @Test
    public void aPickedFileThatIsNoImageShowsAnEmptyThumbnail() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "ray");
        PersonalizationFragment step = openStep(Screens.open(TourFragment.class, TourFragment.createArgs()));
        // A temporary text file plays the file the user picked.
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "not a photo".getBytes("UTF-8"));
        // as on a device, a file that is no image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        // Calls the step's result handler directly, as if the photo picker had returned this file.
        step.onActivityResult(AttachmentDialog.REQUEST_SELECT_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // The edit label showing again means the picked file was handled without a decoded image.
        Screens.waitUntil(() -> step.getView().findViewById(R.id.profileImageButtonEditText).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, step.getView().findViewById(R.id.profileImageButton).getVisibility());
    }

    /**
     * Moves the tour on to its personalization step; returns the step.
     */
    private static PersonalizationFragment openStep(HostActivity activity) throws InterruptedException
    {
        // The host's content fragment is the tour.
        TourFragment tour = (TourFragment) activity.getContentFragment();
        tour.navigate();
        // The step is added later, so the test waits for the tour's first child fragment and
        // returns it as the step.
        Screens.waitUntil(() -> !tour.getChildFragmentManager().getFragments().isEmpty());
        return (PersonalizationFragment) tour.getChildFragmentManager().getFragments().get(0);
    }

    private static User fetch(Ua ua, User user)
    {
        // Reads the user back from the server by ref; any failure becomes an AssertionError, which
        // is unchecked, so callers need no catch, waitUntil conditions included.
        try
        {
            return ua.getUserManager().fetchUser(user.getRef());
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }
}
