package com.velvadex.android.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvadex.android.R;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.user.User;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.record.RecordFragment;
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
 * The personalization step of the tour, for a user who has just signed up.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizationFragmentTest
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
    public void doneSavesHeightAndWeightAndMovesOn() throws Exception
    {
        User user = Screens.signUp(server.getBaseUrl(), "pat");
        HostActivity activity = Screens.open(TourFragment.class, TourFragment.createArgs());
        TourFragment tour = (TourFragment) activity.getContentFragment();
        tour.navigate();
        Screens.waitUntil(() -> !tour.getChildFragmentManager().getFragments().isEmpty());
        PersonalizationFragment step = (PersonalizationFragment) tour.getChildFragmentManager().getFragments().get(0);
        View view = step.getView();

        view.findViewById(R.id.height).performClick();
        Screens.pick(step.getChildFragmentManager(), "HeightDialog", 5, 10);
        view.findViewById(R.id.weight).performClick();
        Screens.pick(step.getChildFragmentManager(), "WeightDialog", 160);
        assertEquals("5' 10\"", ((TextView) view.findViewById(R.id.height)).getText().toString());
        assertEquals("160 lb", ((TextView) view.findViewById(R.id.weight)).getText().toString());

        view.findViewById(R.id.done).performClick();
        Screens.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordFragment.class.getName(), next.getStringExtra("fragmentClass"));
        assertTrue(activity.isFinishing());

        Ua ua = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        Screens.waitUntil(() -> fetch(ua, user).getWeight() != null);
        User saved = fetch(ua, user);
        assertEquals(70 / 39.3701, saved.getHeight(), 1e-6);
        assertEquals(160 / 2.20462262, saved.getWeight(), 1e-6);
    }

    private static User fetch(Ua ua, User user)
    {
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
