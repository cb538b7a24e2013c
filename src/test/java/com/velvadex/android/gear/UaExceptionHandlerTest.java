/*
 * When the server is unreachable, opening the live-tracking settings screen shows the toast with
 * the string R.string.mmdkErrorOther. The test signs up while the server runs, then stops it
 * before the screen opens.
 */
package com.velvadex.android.gear;

import com.velvadex.android.R;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.livetracking.LiveSettingsFragment;
import com.velvadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * An SDK error on a screen shows its toast.
 */
@RunWith(RobolectricTestRunner.class)
public class UaExceptionHandlerTest
{
    @Test
    public void anUnreachableServerShowsTheErrorToast() throws Exception
    {
        StandInServer server = Screens.startServer();
        Screens.signUp(server.getBaseUrl(), "ann");
        // The server is stopped only after sign-up, so sign-up itself succeeds and only the
        // requests the screen makes afterwards find nothing listening.
        server.stop();
        try
        {
            Screens.open(LiveSettingsFragment.class, LiveSettingsFragment.createArgs());
            // The toast appears asynchronously, so the test waits for one to exist before it reads
            // the toast's text.
            Screens.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mmdkErrorOther), ShadowToast.getTextOfLatestToast());
        }
        finally
        {
            Screens.stopServer(server);
        }
    }
}
