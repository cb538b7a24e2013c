package com.velvadex.android.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mapmyrideplus.android2.R;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.user.User;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        pick(step, "HeightDialog", 5, 10);
        view.findViewById(R.id.weight).performClick();
        pick(step, "WeightDialog", 160);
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

    /**
     * Sets the dialog's number pickers to values, in order, and presses OK.
     */
    private static void pick(PersonalizationFragment step, String tag, int... values) throws Exception
    {
        Screens.waitUntil(() -> step.getChildFragmentManager().findFragmentByTag(tag) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) step.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collectPickers(dialog.getWindow().getDecorView(), pickers);
        for (int i = 0; i < values.length; i++)
        {
            pickers.get(i).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> true);
    }

    private static void collectPickers(View view, List<NumberPicker> pickers)
    {
        if (view instanceof NumberPicker)
        {
            pickers.add((NumberPicker) view);
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collectPickers(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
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
