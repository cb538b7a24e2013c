/*
 * Signs up users over HTTP and starts a live tracker for each. It then opens the live settings
 * list as one of them and checks that the list holds every other user's tracker across more than
 * one server page, leaves out the user's own tracker, and opens a tracker on tap. A user who
 * starts no tracker sees the empty text. signUpOverHttp, bearer and startLiveTracking call the
 * server's REST paths directly, with a token from a password grant.
 */
package com.velvadex.android.activity.livetracking;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvadex.android.R;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live trackers of the other users, from every page the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSettingsFragmentTest
{
    /**
     * Started once for the class and shared by both tests.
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
    public void listsTheOtherUsersTrackersFromEveryPage() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "ann");
        // ann's own tracker is started too, so the list can be shown to leave it out.
        startLiveTracking(bearer("ann"));
        // more than the server's page of 10
        for (int i = 0; i < 11; i++)
        {
            startLiveTracking(signUpOverHttp("friend" + i));
        }

        HostActivity host = Screens.open(LiveSettingsFragment.class, LiveSettingsFragment.createArgs());
        View refreshLayout = host.findViewById(R.id.refresh_layout);
        // The refresh layout becomes visible once the list has data to show.
        Screens.waitUntil(() -> refreshLayout.getVisibility() == View.VISIBLE);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.live_tracking_list);
        list.measure(0, 0);
        // 4000 px is tall enough for all 12 rows to be laid out, so each row has a view holder.
        list.layout(0, 0, 480, 4000);
        // the "view all" row, then the 11 friends; ann's own tracker is left out
        assertEquals(12, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the view all row.
        for (int i = 1; i < 12; i++)
        {
            // Each row's item view is a TextView with the user's full name.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        assertEquals("friend0 Tester", names.get(0));
        // friend10 is the eleventh tracker, past the first page of 10, so seeing it last shows the
        // second page was fetched and appended after the first.
        assertEquals("friend10 Tester", names.get(10));
        assertFalse(names.contains("ann Tester"));

        // Row 1 is friend0's tracker; tapping it starts the live tracking screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveTrackingFragment.class.getName(), next.getStringExtra("fragmentClass"));
    }

    @Test
    public void noTrackersShowsTheEmptyText() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "bob");
        // bob starts no tracker before the screen opens.
        HostActivity host = Screens.open(LiveSettingsFragment.class, LiveSettingsFragment.createArgs());
        View emptyView = host.findViewById(R.id.empty_view);
        Screens.waitUntil(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.noLiveFriends), ((TextView) emptyView.findViewById(R.id.emptyMessage)).getText().toString());
    }

    private static String signUpOverHttp(String name) throws Exception
    {
        // Every user gets password secret and last name Tester, so rows read as the name followed
        // by Tester; the name goes into the JSON unescaped, so it must be plain letters and
        // digits.
        Screens.send("POST", server.getBaseUrl() + "/v1/users", null, "{\"username\": \"" + name + "\", \"password\": \"secret\", \"first_name\": \"" + name
                + "\", \"last_name\": \"Tester\", \"email\": \"" + name + "@example.com\"}", 201);
        // Signs the new user in and returns that user's token.
        return bearer(name);
    }

    private static String bearer(String name) throws Exception
    {
        // Password grant at the OAuth2 token path; the access_token field of the JSON answer is
        // returned as it is.
        JsonObject token = new JsonParser().parse(Screens.send("POST", server.getBaseUrl() + "/v1/oauth2/token", null,
                "{\"grant_type\": \"password\", \"username\": \"" + name + "\", \"password\": \"secret\"}", 200)).getAsJsonObject();
        return token.get("access_token").getAsString();
    }

    private static void startLiveTracking(String token) throws Exception
    {
        // Starts a tracker for the token's user, with an empty JSON body.
        Screens.send("POST", server.getBaseUrl() + "/v1/live_tracking", token, "{}", 201);
    }

}
