/*
 * Opens the challenge type list as a signed-in user, taps its third row, and checks that the
 * screen finishes with RESULT_OK and that row's ChallengeType under the ChallengeType extra.
 */
package com.velvadex.android.activity.challenge.groupchallengecreate.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velvadex.android.R;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.challenge.groupchallengecreate.model.ChallengeType;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a challenge type returns it to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTypeFragmentTest
{
    /**
     * Started once for the class; the test signs up to it before the screen opens.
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
    public void tappingATypeReturnsIt() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "ann");
        HostActivity host = Screens.open(ChallengeTypeFragment.class, ChallengeTypeFragment.createArgs());
        RecyclerView list = (RecyclerView) host.findViewById(R.id.challengeTypeRecyclerView);
        // Measure and layout make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition finds no holder to tap.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // One row for each ChallengeType constant.
        assertEquals(ChallengeType.values().length, list.getAdapter().getItemCount());

        // Position 2 is the third row, matching ChallengeType.values()[2] below.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        assertEquals(ChallengeType.values()[2], result.getSerializableExtra("ChallengeType"));
        assertTrue(host.isFinishing());
    }
}
