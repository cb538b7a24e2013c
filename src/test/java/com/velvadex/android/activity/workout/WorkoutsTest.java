package com.velvadex.android.activity.workout;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.activitytype.ActivityTypeRef;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutListRef;
import com.ua.zenvenix.workout.WorkoutManager;
import com.velvadex.android.R;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The workouts list against the stand-in server: pages under date headers, refresh, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutsTest
{
    /**
     * The headers in the order they are expected from top to bottom; assertions check that the
     * headers shown form a tail of this list.
     */
    private static final List<String> HEADERS = Arrays.asList("This Week", "Last Week", "Last 30 Days", "Older");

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

    /**
     * Pages hold 20 workouts. The list shows while its first page is being added, so the second
     * page follows at once; the third when the list is scrolled to its end.
     */
    @Test
    public void showsPagesUnderHeadersAndLoadsMoreAtTheEnd() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "ann");
        for (int day = 0; day < 45; day++)
        {
            // Day 0 gets no name, so its row is checked by details alone: 16093.44 m is 10.00 mi,
            // and 3725 s is 1:02:05, which gives 10 / (3725 / 3600) ≈ 9.66, shown as 9.7 mi/h.
            addWorkout(day == 0 ? null : "Ride " + day, day, 16093.44, 3725);
        }
        ListView list = list(Screens.open(Workouts.class, Workouts.createArgs()));
        // At least 40 means two pages of 20 have arrived, and the third page has not been
        // requested yet.
        Screens.waitUntil(() -> workoutRows(list) >= 40);

        // the last workout's row (the loading row can't be selected) brings the loading row in view
        list.setSelection(list.getCount() - 2);
        // Matching counts mean no null (loading) item is left in the adapter, because rows skips
        // null items.
        Screens.waitUntil(() -> workoutRows(list) == 45 && list.getAdapter().getCount() == rows(list).size());
        List<String> rows = rows(list);
        // headers, each once, in date order; which ones depends on the day of the week
        List<String> headers = new ArrayList<>(rows);
        // retainAll keeps the order the headers appear in the list.
        headers.retainAll(HEADERS);
        // The list must open with a header, not a workout.
        assertEquals(rows.get(0), headers.get(0));
        assertTrue(headers.contains("Last 30 Days") && headers.contains("Older"));
        // The headers must run without gaps through to Older; for example, a first header of "Last
        // Week" must be followed by exactly "Last 30 Days" and "Older".
        assertEquals(headers, HEADERS.subList(HEADERS.indexOf(headers.get(0)), HEADERS.size()));
        assertTrue(rows.get(1).matches("Rode 10\\.00 mi \\| .* \\| 1:02:05 \\| 10\\.00 mi \\| 9\\.7 mi/h"));
        // One row per workout plus one per header.
        assertEquals(45 + headers.size(), rows.size());
        // Newest first, so day 44 is at the bottom.
        assertTrue(rows.get(rows.size() - 1).startsWith("Ride 44 | "));
    }

    @Test
    public void pullToRefreshReloads() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "bob");
        addWorkout("First", 1, 1000, 600);
        HostActivity activity = Screens.open(Workouts.class, Workouts.createArgs());
        ListView list = list(activity);
        Screens.waitUntil(() -> workoutRows(list) == 1);

        // One day newer than First, so it must be listed above it.
        addWorkout("Second", 0, 1000, 600);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // Calling setRefreshing from code does not notify the listener, so the test sets the
        // spinner and calls the private listener itself, as a pull gesture would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        Screens.waitUntil(() -> workoutRows(list) == 2 && !swipe.isRefreshing());
        assertTrue(list.isEnabled());
        assertTrue(position(list, "Second") < position(list, "First"));
    }

    @Test
    public void aRefreshThatFailsStopsAndShowsTheList() throws Exception
    {
        // A separate server that can be stopped without affecting the shared one used by the other
        // tests.
        StandInServer lost = Screens.startServer();
        try
        {
            Screens.signUp(lost.getBaseUrl(), "eve");
            HostActivity activity = Screens.open(Workouts.class, Workouts.createArgs());
            ListView list = list(activity);
            // This user has no workouts, so the test waits for the list itself rather than for any
            // rows.
            Screens.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);

            // Stopping the server makes the refresh request fail.
            lost.stop();
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
            Screens.waitUntil(() -> !swipe.isRefreshing());
            assertTrue(list.isEnabled());
            assertEquals(View.VISIBLE, list.getVisibility());
        }
        finally
        {
            Screens.stopServer(lost);
            // Points the base URL property back at the shared server so later tests do not use the
            // stopped one.
            System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
        }
    }

    /**
     * Weeks start on Sunday at midnight, also where the locale starts them on Monday.
     */
    @Test
    public void aWorkoutEarlyTodayIsUnderThisWeek() throws Exception
    {
        Locale locale = Locale.getDefault();
        // Calendar in the French locale starts weeks on Monday, which puts the Sunday rule under
        // test.
        Locale.setDefault(Locale.FRANCE);
        try
        {
            Screens.signUp(server.getBaseUrl(), "fay");
            // The default locale is already French here, so this calendar uses it; the time is set
            // to 00:00:30 today.
            Calendar early = Calendar.getInstance();
            early.set(Calendar.HOUR_OF_DAY, 0);
            early.set(Calendar.MINUTE, 0);
            early.set(Calendar.SECOND, 30);
            addWorkout("Dawn", early.getTime(), 1000, 600);
            ListView list = list(Screens.open(Workouts.class, Workouts.createArgs()));
            Screens.waitUntil(() -> workoutRows(list) == 1);
            assertEquals("This Week", rows(list).get(0));
        }
        finally
        {
            // Restored even on failure, because the default locale is process-wide.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deletesTheSelectedWorkoutsOnTheServer() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "cid");
        addWorkout("Keep", 2, 1000, 600);
        addWorkout("Drop one", 1, 1000, 600);
        addWorkout("Drop two", 0, 1000, 600);
        HostActivity activity = Screens.open(Workouts.class, Workouts.createArgs());
        ListView list = list(activity);
        Screens.waitUntil(() -> workoutRows(list) == 3);

        // A long click starts selection with "Drop one", and a plain click then adds "Drop two";
        // no view is needed for either.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, "Drop one"), 0);
        list.performItemClick(null, position(list, "Drop two"), 0);
        // The toolbar is hidden while the selection action mode is showing.
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
        ActionMode mode = (ActionMode) field(activity.getContentFragment(), Workouts.class, "selectionActionMode");
        mode.getMenu().performIdentifierAction(1, 0);

        Screens.waitUntil(() -> workoutRows(list) == 1);
        // Greater than 0 because position 0 is the header.
        assertTrue(position(list, "Keep") > 0);
        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());
        // Fetched fresh, so the check covers the server rather than only the list.
        assertEquals(1, serverWorkouts().size());
        assertEquals("Keep", serverWorkouts().get(0).getName());
    }

    @Test
    public void userWithoutWorkoutsSeesTheEmptyText() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "dot");
        ListView list = list(Screens.open(Workouts.class, Workouts.createArgs()));
        Screens.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // Without workouts the adapter shows one text row instead of headers.
        assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.noWorkouts)), rows(list));
    }

    /**
     * @return the position of the workout's row
     */
    private static int position(ListView list, String name)
    {
        // Throws if no row starts with the name followed by " | ". The index is into rows(list),
        // which skips items the adapter returns as null.
        return rows(list).indexOf(rows(list).stream().filter(row -> row.startsWith(name + " | ")).findFirst().get());
    }

    private static WorkoutManager workouts()
    {
        return new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl()).getWorkoutManager();
    }

    /**
     * A bike ride of the signed-in user, started daysAgo days ago.
     */
    private static void addWorkout(String name, int daysAgo, double meters, double seconds) throws Exception
    {
        // Subtracting one more minute puts day 0 in the past; for example, daysAgo 1 gives now
        // minus 24 hours minus 1 minute.
        addWorkout(name, new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo) - 60000), meters, seconds);
    }

    private static void addWorkout(String name, Date start, double meters, double seconds) throws Exception
    {
        WorkoutManager workouts = workouts();
        workouts.createWorkout(workouts.getWorkoutBuilderCreate()
                .setName(name)
                .setActivityType(ActivityTypeRef.getBuilder().setActivityTypeId("1").build())
                .setStartTime(start)
                .setTotalDistance(meters)
                .setTotalTime(seconds, seconds)
                .build());
    }

    private static List<Workout> serverWorkouts() throws Exception
    {
        Ua ua = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        // Gets a single page for the current user, which is enough for the few workouts these
        // tests create.
        EntityList<Workout> page = ua.getWorkoutManager().fetchWorkoutList(
                WorkoutListRef.getBuilder().setUser(ua.getUserManager().getCurrentUserRef()).build());
        return page.getAll();
    }

    private static ListView list(HostActivity activity)
    {
        return (ListView) activity.findViewById(R.id.trainingList);
    }

    /**
     * The rows as shown, leaving out the loading row: a header's title, or a workout's name and
     * details joined by " | ".
     */
    private static List<String> rows(ListView list)
    {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // A null item is the loading row.
            if (list.getAdapter().getItem(i) != null)
            {
                // getView with no convert view builds a fresh row, so rows scrolled off screen are
                // read as well.
                rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
            }
        }
        return rows;
    }

    private static int workoutRows(ListView list)
    {
        if (list.getAdapter() == null)
        {
            // The adapter is not set until the screen has loaded, so polling can begin before
            // that.
            return 0;
        }
        int count = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Headers are not counted here, since one workout under a header gives 1.
            count += list.getAdapter().isEnabled(i) ? 1 : 0;
        }
        return count;
    }

    private static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView)
        {
            // Separators inside one text are made to match the separators between views, so each
            // row reads as a single " | "-joined string.
            texts.add(((TextView) view).getText().toString().replace(" \u00b7 ", " | "));
        }
        else if (view instanceof ViewGroup)
        {
            // Depth-first, in child order, which matches the order the texts appear in the row.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception
    {
        // getDeclaredField looks only at the given class, so type must be the class that declares
        // the field, not a subclass.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
