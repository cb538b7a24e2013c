/*
 * Signs up a user, posts a route and a run along it to the local server, and opens the run's
 * detail screen. It checks the screen's figures against values worked out from the run, along with
 * its graph pages, mile splits, likes, comments and matching courses. A workout kept only in the
 * device database is shown from its stored samples. route() and run() build the JSON bodies from
 * the same constants, so both lie on the same points, while post(), get() and token() talk to the
 * server as the signed-in user.
 */
package com.velvadex.android.activity.workout;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvadex.android.R;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.workout.WorkoutRef;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.course.CourseDetailsFragment;
import com.velvadex.android.activity.map.RouteMapView;
import com.velvadex.android.api.ApiRequest;
import com.velvadex.android.api.MMFAPICourses;
import com.velvadex.android.api.data.RouteCourses;
import com.velvadex.android.auth.AuthenticationManager;
import com.velvadex.android.dal.workouts.TimeSeries;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.velvadex.android.dal.workouts.WorkoutInfo;
import com.velvadex.android.dal.workouts.save.SaveManager;
import com.velvadex.android.graphs.line.LineGraphFragment;
import com.velvadex.android.graphs.line.LineGraphHelper;
import com.velvadex.android.graphs.line.LineGraphView;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A workout's detail screen, for an imperial user. The server's run goes 2500 m north along a
 * route of 26 points 100 m apart, 13 stretches at 8:00 per mile, then 12 at 9:00, climbing 2 m per
 * point; its time series has a sample at each point.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutDetailFragmentTest
{
    /**
     * Metres in one statute mile, used to turn paces into speeds.
     */
    private static final double METERS_PER_MILE = 1609.344;
    /**
     * 8:00 per mile is 480 s per mile, so 1609.344 / 480 is about 3.3528 m/s.
     */
    private static final double FAST = METERS_PER_MILE / 480;
    /**
     * 9:00 per mile is 540 s per mile, so 1609.344 / 540 is about 2.9803 m/s.
     */
    private static final double SLOW = METERS_PER_MILE / 540;
    /**
     * Degrees of latitude for 100 m northward; route and run both step by it, so run samples fall
     * on the route's points.
     */
    private static final double DEGREES_PER_100_METERS = 0.000899322;

    /**
     * Started once for the class; every test posts to it as its own user.
     */
    private static StandInServer server;

    /**
     * Where the test's routes and runs lie (east-west); tests that match routes keep apart.
     */
    private double longitude = -74.0;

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
    public void detailShowsTheWorkoutAndItsStats() throws Exception
    {
        HostActivity activity = openRun("ann");
        assertEquals("Riverside run", text(activity, R.id.tvWorkoutName));
        assertEquals("Run", text(activity, R.id.tvType));
        assertEquals("DISTANCE", text(activity, R.id.tvTopLeftLabel));
        // 2500 m / 1609.344 is about 1.553 mi, shown as 1.55.
        assertEquals("1.55", text(activity, R.id.tvTopLeftStat));
        assertEquals("mi", text(activity, R.id.tvTopLeftUnits));
        // 1300 m at FAST takes about 387.7 s and 1200 m at SLOW about 402.6 s, about 790.4 s in
        // all, shown as 13:10.
        assertEquals("13:10", text(activity, R.id.tvTopRightStat));
        // 836800 J of energy is 200 kcal at 4184 J per kcal.
        assertEquals("200", text(activity, R.id.tvBottomLeftStat));
        // About 790.4 s over about 1.553 mi is about 508.9 s per mile, shown as 8:29.
        assertEquals("8:29", text(activity, R.id.tvBottomRightStat));
        assertEquals("min/mi", text(activity, R.id.tvBottomRightStatUnits));
    }

    @Test
    public void graphPagesDrawTheTimeSeriesAndTheStatsFollowThePage() throws Exception
    {
        HostActivity activity = openRun("bob");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // the map, then pace, elevation and heart rate
        Screens.waitUntil(() -> pager.getAdapter().getCount() == 4);
        // The map page is ready once its path holds all 26 route points.
        Screens.waitUntil(() -> find(pager, RouteMapView.class) != null && find(pager, RouteMapView.class).getPath().size() == 26);

        pager.setCurrentItem(1);
        // The pace page's stats are in once the top-right label reads MAXIMUM.
        Screens.waitUntil(() -> "MAXIMUM".equals(text(activity, R.id.tvTopRightStatLabel)));
        assertEquals("8:29", text(activity, R.id.tvTopLeftStat));
        // The fastest pace comes from the FAST stretches, and the average matches the workout's
        // 8:29.
        assertEquals("8:00", text(activity, R.id.tvTopRightStat));
        // The slowest pace comes from the SLOW stretches.
        assertEquals("9:00", text(activity, R.id.tvBottomRightStat));
        LineGraphFragment pace = graph(activity, LineGraphHelper.GraphDataType.PACE);
        assertNotNull(find((ViewGroup) pace.getView(), LineGraphView.class));

        // back on the map page, the fetched route stays drawn
        pager.setCurrentItem(0);
        // Idles so the page change has settled before the path is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, find(pager, RouteMapView.class).getPath().size());
    }

    @Test
    public void splitsShowOneBarPerMile() throws Exception
    {
        HostActivity activity = openRun("cid");
        ViewGroup splits = (ViewGroup) activity.findViewById(R.id.splitsList);
        // 2500 m holds one full mile and part of a second, so there are two bars.
        Screens.waitUntil(() -> splits.getChildCount() == 2);
        assertEquals("1", text(splits.getChildAt(0), R.id.splitNumber));
        // The first mile is 1300 m at FAST (about 387.7 s) plus 309.344 m at SLOW (about 103.8 s),
        // about 491.5 s in all, shown as 8:12.
        assertEquals("8:12", text(splits.getChildAt(0), R.id.splitValue));
        // The last bar covers the remaining 890.656 m, about 0.553 mi, and is labelled by that
        // length.
        assertEquals("0.55", text(splits.getChildAt(1), R.id.splitNumber));
        assertEquals("min/mi", text(activity, R.id.splitsUnits));
    }

    @Test
    public void workoutOnlyOnTheDeviceShowsFromTheDatabase() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "dee");
        WorkoutDatabase database = new WorkoutDatabase(RuntimeEnvironment.getApplication());
        WorkoutInfo info = new WorkoutInfo();
        // The samples below refer to the workout by this local id.
        info.setLocalId(SaveManager.createManualLocalId());
        info.setName("Lunch run");
        info.setActivityTypeId("2");
        info.setStartDateTime(new Date());
        // 600 s and 1000 m: ten minutes over one kilometre.
        info.setTimeTaken(600);
        info.setDistanceMeters(1000.0);
        database.saveWorkoutInfo(info);
        // 11 samples, i = 0 to 10, one minute and 100 m apart, running north along longitude -74.
        for (int i = 0; i <= 10; i++)
        {
            TimeSeries sample = new TimeSeries();
            sample.setWorkoutInfoLocalId(info.getLocalId());
            sample.setTimeOffset(i * 60000L);
            sample.setDistance(i * 100.0);
            sample.setLatitude(40 + i * DEGREES_PER_100_METERS);
            sample.setLongitude(-74.0);
            database.saveTimeSeries(sample);
        }

        HostActivity activity = Screens.open(WorkoutDetailFragment.class, WorkoutDetailFragment.createArgs(info, WorkoutDetailFragment.AdType.NONE));
        Screens.waitUntil(() -> activity.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
        assertEquals("Lunch run", text(activity, R.id.tvWorkoutName));
        // The note marks the workout as not yet on the server.
        assertEquals(activity.getString(com.velvadex.android.R.string.workoutPending), text(activity, R.id.syncNote));
        // the track comes from the stored samples
        Screens.waitUntil(() -> find(activity.findViewById(R.id.pager), RouteMapView.class) != null
                && find(activity.findViewById(R.id.pager), RouteMapView.class).getPath().size() == 11);
        ViewGroup splits = (ViewGroup) activity.findViewById(R.id.splitsList);
        Screens.waitUntil(() -> splits.getChildCount() == 1);
        // 1000 m is about 0.621 mi, less than one mile, so there is a single short bar shown as
        // 0.62.
        assertEquals("0.62", text(splits.getChildAt(0), R.id.splitNumber));
    }

    @Test
    public void likeTurnsOnAndCountsThenGoesAgain() throws Exception
    {
        HostActivity activity = openRun("eve");
        Screens.waitUntil(() -> activity.findViewById(R.id.likeRow).getVisibility() == View.VISIBLE);
        // With no likes yet, the row invites one.
        assertEquals("Like this workout", text(activity, R.id.likes));

        activity.findViewById(R.id.likeButton).performClick();
        // Waits for both the new count and a visible button before the next tap.
        Screens.waitUntil(() -> "1 like".equals(text(activity, R.id.likes)) && activity.findViewById(R.id.likeButton).getVisibility() == View.VISIBLE);
        // The server's story must count the like as well.
        assertEquals(1, story().getAsJsonObject("likes").get("count").getAsInt());

        // A second tap on the same button takes the like back.
        activity.findViewById(R.id.likeButton).performClick();
        Screens.waitUntil(() -> "Like this workout".equals(text(activity, R.id.likes)) && activity.findViewById(R.id.likeButton).getVisibility() == View.VISIBLE);
        assertEquals(0, story().getAsJsonObject("likes").get("count").getAsInt());
    }

    @Test
    public void commentShowsUnderTheWorkoutAndAnEmptyOneIsNotPosted() throws Exception
    {
        HostActivity activity = openRun("fay");
        Screens.waitUntil(() -> activity.findViewById(R.id.postCommentRow).getVisibility() == View.VISIBLE);
        TextView field = (TextView) activity.findViewById(R.id.commentField);
        ViewGroup comments = (ViewGroup) activity.findViewById(R.id.commentView);

        field.setText("Nice pace!");
        activity.findViewById(R.id.postCommentButton).performClick();
        Screens.waitUntil(() -> find(comments, TextView.class, "Nice pace!") != null);
        assertEquals(1, comments().size());
        // The server's comment list must hold the one comment with this text.
        assertEquals("Nice pace!", comments().get(0).getAsJsonObject().getAsJsonObject("object").get("text").getAsString());

        // A comment of whitespace only must not be posted.
        field.setText("  ");
        activity.findViewById(R.id.postCommentButton).performClick();
        Screens.waitUntil(() -> find(comments, TextView.class, "Nice pace!") != null);
        // The server still has only the first comment.
        assertEquals(1, comments().size());
    }

    @Test
    public void coursesArePolledWhilePendingThenShownAndOpen() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "gus");
        // Moves this test's routes one degree west of the default -74, so routes posted by other
        // tests do not match.
        longitude = -75.0;
        // Points 5 to 15 make 11 points and 1000 m, climbing from 20 m to 40 m.
        post("/v1/routes", route("Hill climb", 5, 15));
        // The Riverside run posted here passes over all of Hill climb's points.
        HostActivity activity = openRun();
        ViewGroup courses = (ViewGroup) activity.findViewById(R.id.lvCourseList);
        View spinner = activity.findViewById(R.id.courseLayout).findViewById(R.id.loadingSpinner);
        Screens.waitUntil(() -> spinner.getVisibility() == View.VISIBLE);
        // the first answer is "pending": nothing shows until the next poll, 15 s later
        for (int i = 0; i < 100; i++)
        {
            // Advances looper time and real time by 10 ms each round, about one second in all,
            // well short of the 15 s poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(View.GONE, courses.getVisibility());

        // Up to 10 polls, stopping once a course row shows.
        for (int i = 0; i < 10 && courses.getChildCount() == 0; i++)
        {
            // Jumps 15 s of looper time to fire the next poll, then waits for its answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Screens.waitUntil(() -> spinner.getVisibility() == View.GONE || courses.getChildCount() > 0);
        }
        assertEquals(1, courses.getChildCount());
        assertEquals("Hill climb", text(courses.getChildAt(0), R.id.tvCourseTitle));
        // 1000 m is about 0.621 mi.
        assertEquals("0.62", text(courses.getChildAt(0), R.id.tvDistance));
        // The gain is 40 − 20 = 20 m, about 65.6 ft, shown as 66.
        assertEquals("66", text(courses.getChildAt(0), R.id.tvGain));

        courses.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailsFragment.class.getName(), next.getStringExtra("fragmentClass"));

        // a run without a route asks for no courses
        String workoutId = post("/v1/workouts", run(null)).get("id").getAsString();
        HostActivity free = Screens.open(WorkoutDetailFragment.class, WorkoutDetailFragment.createArgs(WorkoutRef.getBuilder().setId(workoutId).build()));
        ViewPager pager = (ViewPager) free.findViewById(R.id.pager);
        // Waits until the pager has more than one page, so the workout has loaded before the
        // spinner is checked.
        Screens.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        assertEquals(View.GONE, free.findViewById(R.id.courseLayout).findViewById(R.id.loadingSpinner).getVisibility());
    }

    @Test
    public void courseRequestsMadeByHandAnswerAndReleaseTheirConnections() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "hal");
        longitude = -76.0;
        // Here the route's id is read as a number.
        long routeId = post("/v1/routes", route("Bridge", 0, 5)).get("id").getAsLong();
        OkHttpClient client = new OkHttpClient();
        // Every request these calls make gets the current user's token in its Authorization
        // header.
        AuthenticationManager auth = (request, type) -> request.header("Authorization", "Bearer " + token());

        // built from a route id and a thumbnail size, it answers; the first answer is "pending"
        ApiRequest.MMFAPIResponse courses = new MMFAPICourses.RouteCoursesRequest(client, auth, routeId, 100).execute();
        // The request itself succeeds; only its data says pending.
        assertEquals(200, courses.getHttpCode());
        assertEquals("pending", ((RouteCourses) courses.getData()).getStatus());

        // the stand-in has no user history (404): the connection goes back to the pool all the same
        MMFAPICourses.UserHistory history = new MMFAPICourses.UserHistory(client, auth);
        history.setParams(1, "2");
        assertEquals(404, history.execute().getHttpCode());
        // Equal counts mean no connection is still in use after the two responses, so both went
        // back to OkHttp's pool.
        assertEquals(client.connectionPool().connectionCount(), client.connectionPool().idleConnectionCount());
    }

    private HostActivity openRun(String user) throws Exception
    {
        Screens.signUp(server.getBaseUrl(), user);
        return openRun();
    }

    /**
     * Stores the run (and its route) as the signed-in user and opens its detail.
     */
    private HostActivity openRun() throws Exception
    {
        // Posts Riverside with points 0 to 25, that is 26 points at the test's longitude.
        String routeId = post("/v1/routes", route("Riverside", 0, 25)).get("id").getAsString();
        // The run refers to the route by its id.
        String workoutId = post("/v1/workouts", run(routeId)).get("id").getAsString();
        HostActivity activity = Screens.open(WorkoutDetailFragment.class, WorkoutDetailFragment.createArgs(WorkoutRef.getBuilder().setId(workoutId).build()));
        // The screen is ready to check once its pager shows.
        Screens.waitUntil(() -> activity.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
        return activity;
    }

    private JsonObject route(String name, int from, int to)
    {
        // Both from and to are included, giving to − from + 1 points, each 100 m north of the last
        // and 2 m higher; for 0 to 25 that is 26 points rising from 10 m to 60 m.
        JsonArray points = new JsonArray();
        for (int i = from; i <= to; i++)
        {
            JsonObject point = new JsonObject();
            point.addProperty("lat", 40 + i * DEGREES_PER_100_METERS);
            point.addProperty("lng", longitude);
            point.addProperty("ele", 10 + i * 2);
            points.add(point);
        }
        JsonObject route = new JsonObject();
        route.addProperty("name", name);
        route.add("points", points);
        return route;
    }

    private JsonObject run(String routeId)
    {
        // Builds 26 samples on the route's points. The stretch into point i runs at FAST for i up
        // to 13 and at SLOW after that, and time grows by 100 m divided by the speed for each
        // stretch, about 790.4 s in all. A null routeId gives a run with no route.
        JsonArray distance = new JsonArray();
        JsonArray speed = new JsonArray();
        JsonArray position = new JsonArray();
        JsonArray heartRate = new JsonArray();
        double time = 0;
        for (int i = 0; i <= 25; i++)
        {
            // Point 0's speed sample is FAST as well, though no time passes before it.
            double pointSpeed = i <= 13 ? FAST : SLOW;
            if (i > 0)
            {
                // For example, 100 / 3.3528 is about 29.8 s for a FAST stretch, and 100 / 2.9803
                // is about 33.6 s for a SLOW one.
                time += 100 / pointSpeed;
            }
            // Each sample starts with its time; position adds latitude, longitude and elevation,
            // and heart rate rises from 140 to 165.
            distance.add(sample(time, i * 100));
            speed.add(sample(time, pointSpeed));
            position.add(sample(time, 40 + i * DEGREES_PER_100_METERS, longitude, 10 + i * 2));
            heartRate.add(sample(time, 140 + i));
        }
        JsonObject series = new JsonObject();
        series.add("distance", distance);
        series.add("speed", speed);
        series.add("position", position);
        series.add("heart_rate", heartRate);
        JsonObject aggregates = new JsonObject();
        // The totals match the series: 2500 m over the summed time.
        aggregates.addProperty("distance_total", 2500);
        aggregates.addProperty("active_time_total", time);
        aggregates.addProperty("elapsed_time_total", time);
        aggregates.addProperty("metabolic_energy_total", 836800);
        // 2500 / 790.4 is about 3.163 m/s.
        aggregates.addProperty("speed_avg", 2500 / time);
        JsonObject workout = new JsonObject();
        workout.addProperty("name", "Riverside run");
        workout.addProperty("activity_type_id", "2");
        workout.addProperty("route_id", routeId);
        workout.add("aggregates", aggregates);
        workout.add("time_series", series);
        return workout;
    }

    private static JsonArray sample(double... values)
    {
        // Packs the values into a JSON array in order; for example, sample(0, 3.3528) gives [0.0,
        // 3.3528].
        JsonArray sample = new JsonArray();
        for (double value : values)
        {
            sample.add(value);
        }
        return sample;
    }

    /**
     * @return the story of the signed-in user's last workout, as the server has it
     */
    private static JsonObject story() throws Exception
    {
        // Newest start first, so item 0 is the last workout posted.
        JsonArray workouts = get("/v1/workouts?user=self&order_by=-start_datetime").getAsJsonArray("items");
        String workoutId = workouts.get(0).getAsJsonObject().get("id").getAsString();
        // The first activity story for that workout.
        return get("/v1/activity_stories?object_type=workout&object_id=" + workoutId).getAsJsonArray("items").get(0).getAsJsonObject();
    }

    private static JsonArray comments() throws Exception
    {
        // The comments on that story.
        return get("/v1/activity_stories/" + story().get("id").getAsString() + "/comments").getAsJsonArray("items");
    }

    private static JsonObject post(String path, JsonObject body) throws Exception
    {
        // Sends the body with the signed-in user's token and parses the answer as a JSON object.
        return new JsonParser().parse(Screens.send("POST", server.getBaseUrl() + path, token(), body.toString(), 201)).getAsJsonObject();
    }

    private static JsonObject get(String path) throws Exception
    {
        // Same as post, for a GET with no body.
        return new JsonParser().parse(Screens.send("GET", server.getBaseUrl() + path, token(), null, 200)).getAsJsonObject();
    }

    private static String token()
    {
        // A new client on the server's base URL reads the access token stored for the signed-in
        // user.
        return new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl())
                .getAuthenticationManager().getOAuth2Credentials().getAccessToken();
    }

    private static LineGraphFragment graph(HostActivity activity, LineGraphHelper.GraphDataType type)
    {
        // Searches the detail fragment's children for the line graph of the given type; returns
        // null if there is none.
        for (Fragment fragment : activity.getContentFragment().getChildFragmentManager().getFragments())
        {
            if (fragment instanceof LineGraphFragment && ((LineGraphFragment) fragment).getGraphType() == type)
            {
                return (LineGraphFragment) fragment;
            }
        }
        return null;
    }

    private static String text(HostActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type)
    {
        // Matches by type only.
        return find(view, type, null);
    }

    /**
     * @return the first view of the type (with the text, when given) in the tree under view
     */
    private static <T extends View> T find(View view, Class<T> type, String text)
    {
        // A given text is compared after a cast to TextView, so text may only be given with
        // TextView or a subtype as the type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
        {
            return type.cast(view);
        }
        if (view instanceof ViewGroup)
        {
            // Depth first with children in order, so the first match in that order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
