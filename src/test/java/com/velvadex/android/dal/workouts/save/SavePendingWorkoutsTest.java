/*
 * Runs SaveManager's saveAllCompletePendingSave over workouts written straight into its database
 * as complete pending saves, then checks the server's copies, the local rows and the retry alarm.
 * Each test starts its own server, signs up one user and stores workouts through
 * storePendingWorkout, which waits until the pending save and its time series are in the database.
 * saveAll starts the batch and returns a list that its callback fills later, so tests poll it with
 * Screens.waitUntil. The first test routes the app through gate, a local proxy that holds workout
 * uploads until a latch is released, to watch a save in progress.
 */
package com.velvadex.android.dal.workouts.save;

import android.app.AlarmManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutListRef;
import com.ua.zenvenix.workout.WorkoutManager;
import com.ua.zenvenix.workout.WorkoutRef;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseApplication;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.TimeSeries;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.velvadex.android.dal.workouts.WorkoutInfo;
import com.velvadex.android.sync.SyncRetryIntentService;
import com.velvadex.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import dagger.ObjectGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uploading the pending workouts, as the workout screen starts it: SaveManager's
 * saveAllCompletePendingSave against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SavePendingWorkoutsTest
{
    private StandInServer server;
    /**
     * Made only by the first test, so tearDown checks it for null.
     */
    private HttpServer gate;

    @After
    public void tearDown()
    {
        Screens.stopServer(server);
        if (gate != null)
        {
            // Zero delay: stop at once without waiting for open exchanges.
            gate.stop(0);
        }
    }

    @Test
    public void twoPendingWorkoutsReachTheServerAndTheirRowsGo() throws Exception
    {
        server = Screens.startServer();
        // One countDown releases every held upload, the current one and any later.
        CountDownLatch release = new CountDownLatch(1);
        gate = gate(server.getBaseUrl(), release);
        String gateUrl = "http://localhost:" + gate.getAddress().getPort();
        // The base URL property is set to the gate before the graph is read, and the sign-up goes
        // through the gate too.
        System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, gateUrl);
        Screens.signUp(gateUrl, "ann");
        ObjectGraph graph = ((BaseApplication) RuntimeEnvironment.getApplication()).getObjectGraph();
        SaveManager saveManager = graph.get(SaveManager.class);
        WorkoutDatabase database = saveManager.workoutDatabase;
        // Only the first workout has rating badge 3; both have 3 samples.
        WorkoutInfo first = storePendingWorkout(graph, saveManager, "ann", "Morning ride", "3", 3, null);
        WorkoutInfo second = storePendingWorkout(graph, saveManager, "ann", "Evening ride", null, 3, null);

        List<SaveManager.SavePendingResponse> done = saveAll(saveManager);
        // the gate holds the first upload
        Screens.waitUntil(() -> saveManager.isCurrentlySaving(first.getLocalId()));
        // Only the held upload is marked saving, so the second has not started: the batch uploads
        // one at a time.
        assertFalse(saveManager.isCurrentlySaving(second.getLocalId()));
        release.countDown();
        Screens.waitUntil(() -> !done.isEmpty());

        // Both count as saved once released, and no complete pending save is left.
        assertEquals(2, done.get(0).getNumberSaved());
        assertEquals(0, done.get(0).getNumberFailed());
        assertFalse(saveManager.isCurrentlySaving(first.getLocalId()));
        assertEquals(0, database.getCompletePendingSaveCount());
        // The local row now keeps the id the server gave the workout.
        String workoutId = database.getWorkoutInfoByLocalId(first.getLocalId()).getWorkoutId();
        assertNotNull(workoutId);

        // A separate Ua client reads straight from the server, not through the gate.
        Ua ua = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        WorkoutManager workouts = ua.getWorkoutManager();
        List<Workout> listed = workouts.fetchWorkoutList(WorkoutListRef.getBuilder().setUser(ua.getUserManager().getCurrentUserRef()).build()).getAll();
        assertEquals(2, listed.size());
        Workout uploaded = workouts.fetchWorkout(WorkoutRef.getBuilder().setId(workoutId).build(), true);
        assertEquals("Morning ride", uploaded.getName());
        // The upload carries the local id as its reference key.
        assertEquals(first.getLocalId(), uploaded.getReferenceKey());
        // Three stored samples give three distance points.
        assertEquals(3, uploaded.getTimeSeriesData().getDistanceTimeSeries().size());
        String token = ua.getAuthenticationManager().getOAuth2Credentials().getAccessToken();
        // The rating is read from its own endpoint with the client's bearer token; 3 is the badge
        // set in storePendingWorkout.
        String ratings = Screens.get(server.getBaseUrl() + "/v1/workout_ratings?workout_id=" + workoutId,
                Collections.singletonMap("Authorization", "Bearer " + token));
        assertTrue(ratings.contains("\"rating_badge_id\":\"3\""));
    }

    @Test
    public void aFailedUploadKeepsTheRowsAndSchedulesTheRetry() throws Exception
    {
        server = Screens.startServer();
        Screens.signUp(server.getBaseUrl(), "bob");
        ObjectGraph graph = ((BaseApplication) RuntimeEnvironment.getApplication()).getObjectGraph();
        SaveManager saveManager = graph.get(SaveManager.class);
        storePendingWorkout(graph, saveManager, "bob", "Ride", null, 3, null);
        // Stopped after storing, so only the upload finds no server.
        server.stop();

        List<SaveManager.SaveResponse> finished = new ArrayList<>();
        // No batch callback; SaveProcessFeedback reports each workout instead.
        saveManager.saveAllCompletePendingSave(null, new SaveManager.SaveProcessFeedback()
        {
            @Override
            public void saveStarted(PendingSave pendingSave)
            {
            }

            @Override
            public void saveFinished(SaveManager.SaveResponse response)
            {
                finished.add(response);
            }
        });
        Screens.waitUntil(() -> !finished.isEmpty());

        assertEquals(SaveManager.Result.FAILED_NO_NETWORK, finished.get(0).getResult());
        // The failed workout's row stays for a later try.
        assertEquals(1, saveManager.workoutDatabase.getCompletePendingSaveCount());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Robolectric's shadow records the alarm; its PendingIntent must start
        // SyncRetryIntentService.
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("the retry broadcast set the alarm", retry);
        assertEquals(SyncRetryIntentService.class.getName(), shadowOf(retry.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void savedWorkoutsGetTheirAverageSpeed() throws Exception
    {
        server = Screens.startServer();
        Screens.signUp(server.getBaseUrl(), "cy");
        ObjectGraph graph = ((BaseApplication) RuntimeEnvironment.getApplication()).getObjectGraph();
        SaveManager saveManager = graph.get(SaveManager.class);
        WorkoutInfo sampled = storePendingWorkout(graph, saveManager, "cy", "Sampled", null, 3, null);
        // No samples but a stored average of 18.0, for the second case of the speed check.
        WorkoutInfo unsampled = storePendingWorkout(graph, saveManager, "cy", "Unsampled", null, 0, 18.0);

        List<SaveManager.SavePendingResponse> done = saveAll(saveManager);
        Screens.waitUntil(() -> !done.isEmpty());

        WorkoutManager workouts = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl()).getWorkoutManager();
        WorkoutDatabase database = saveManager.workoutDatabase;
        for (WorkoutInfo info : new WorkoutInfo[] {sampled, unsampled})
        {
            String workoutId = database.getWorkoutInfoByLocalId(info.getLocalId()).getWorkoutId();
            Workout uploaded = workouts.fetchWorkout(WorkoutRef.getBuilder().setId(workoutId).build(), false);
            // 3000 m in 540 s, worked out by the server; 18 mph stored on the device
            assertEquals(info == sampled ? 3000.0 / 540 : 8.0467, uploaded.getAggregates().getSpeedAvg(), 0.0001);
        }
    }

    @Test
    public void aWorkoutWithAnEndButNoStartIsSaved() throws Exception
    {
        server = Screens.startServer();
        Screens.signUp(server.getBaseUrl(), "dot");
        ObjectGraph graph = ((BaseApplication) RuntimeEnvironment.getApplication()).getObjectGraph();
        SaveManager saveManager = graph.get(SaveManager.class);
        WorkoutInfo info = storePendingWorkout(graph, saveManager, "dot", "No start", null, 0, null);
        // The start is removed and an end set, then written back so the save reads the changed
        // row.
        info.setStartDateTime(null);
        info.setEndDateTime(new Date());
        saveManager.workoutDatabase.updateWorkoutInfo(info);

        List<SaveManager.SavePendingResponse> done = saveAll(saveManager);
        Screens.waitUntil(() -> !done.isEmpty());

        assertEquals(1, done.get(0).getNumberSaved());
        String workoutId = saveManager.workoutDatabase.getWorkoutInfoByLocalId(info.getLocalId()).getWorkoutId();
        Workout uploaded = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl()).getWorkoutManager()
                .fetchWorkout(WorkoutRef.getBuilder().setId(workoutId).build(), false);
        assertEquals("No start", uploaded.getName());
        // 540 s is the time taken set by storePendingWorkout, kept even without a start.
        assertEquals(540, uploaded.getAggregates().getElapsedTimeTotal(), 0);
    }

    /**
     * Starts saving all complete pending saves; the batch's answer is added to the list.
     */
    private static List<SaveManager.SavePendingResponse> saveAll(SaveManager saveManager)
    {
        // Returned empty; the callback adds the batch's answer later.
        List<SaveManager.SavePendingResponse> done = new ArrayList<>();
        saveManager.saveAllCompletePendingSave(new SaveManager.BatchSavePendingSaveCallback()
        {
            @Override
            public void onDataReceived(SaveManager.SavePendingResponse data)
            {
                done.add(data);
            }

            @Override
            public void onDataError(int status)
            {
                throw new AssertionError("status " + status);
            }
        });
        return done;
    }

    /**
     * Stores a finished recording of that many samples as a complete pending save of the user.
     */
    private static WorkoutInfo storePendingWorkout(ObjectGraph graph, SaveManager saveManager, String user, String name, String ratingBadge,
            int sampleCount, Double avgSpeed) throws InterruptedException
    {
        WorkoutInfo info = new WorkoutInfo();
        info.setLocalId(SaveManager.createManualLocalId());
        info.setName(name);
        info.setActivityTypeId("11");
        // Started ten minutes (600000 ms) ago, lasting 540 s over 3000 m, with avgSpeed left null
        // unless given.
        info.setStartDateTime(new Date(System.currentTimeMillis() - 600000));
        info.setTimeTaken(540);
        info.setDistanceMeters(3000.0);
        info.setAvgSpeed(avgSpeed);
        PendingSave pendingSave = new PendingSave();
        pendingSave.setSaveUser(user);
        // Marked complete, so it counts among the complete pending saves.
        pendingSave.setComplete(true);
        pendingSave.setRatingBadgeRef(ratingBadge);
        // One-element array so the anonymous callback can set it.
        boolean[] stored = new boolean[1];
        saveManager.createPendingSave(pendingSave, info, new SaveManager.CreatePendingSaveCallback()
        {
            @Override
            public void onSuccess()
            {
                stored[0] = true;
            }

            @Override
            public void onFailed()
            {
                throw new AssertionError("not stored");
            }
        });
        List<TimeSeries> samples = new ArrayList<>();
        // Sample i is at i × 1000 ms and i × 5 m, a little further north each time: with 3
        // samples, offsets 0, 1000, 2000 ms and distances 0, 5, 10 m.
        for (int i = 0; i < sampleCount; i++)
        {
            TimeSeries sample = new TimeSeries();
            sample.setWorkoutInfoLocalId(info.getLocalId());
            sample.setTimeOffset(i * 1000L);
            sample.setDistance(i * 5.0);
            sample.setLatitude(40.7 + i * 0.0001);
            sample.setLongitude(-74.0);
            samples.add(sample);
        }
        // The app's WorkoutManager, fully qualified to tell it from the imported zenvenix one,
        // writes the samples.
        graph.get(com.velvadex.android.dal.workouts.WorkoutManager.class).addTimeSeries(samples.toArray(new TimeSeries[0]));
        WorkoutDatabase database = saveManager.workoutDatabase;
        // Waits for the pending save and, when samples were made, for exactly sampleCount rows;
        // getTimeSeries is checked for null first, as it may give none.
        Screens.waitUntil(() -> stored[0] && (sampleCount == 0
                || database.getTimeSeries(info.getLocalId()) != null && database.getTimeSeries(info.getLocalId()).size() == sampleCount));
        return info;
    }

    /**
     * A pass-through to the stand-in server that holds each workout upload (POST /v1/workouts)
     * until released, so that a save can be seen in progress.
     */
    private static HttpServer gate(String target, CountDownLatch release) throws Exception
    {
        // Loopback only, port 0 for any free port, backlog 0 for the system default.
        HttpServer gate = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gate.createContext("/", exchange ->
        {
            // Only workout uploads are held; sign-up and reads pass straight through.
            if ("POST".equals(exchange.getRequestMethod()) && "/v1/workouts".equals(exchange.getRequestURI().getPath()))
            {
                try
                {
                    release.await();
                }
                catch (InterruptedException e)
                {
                    // On interrupt the flag is restored and the request forwarded anyway.
                    Thread.currentThread().interrupt();
                }
            }
            // Path and query go to the same place on the target.
            HttpURLConnection conn = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
            conn.setRequestMethod(exchange.getRequestMethod());
            // All request headers, Authorization among them, are copied.
            exchange.getRequestHeaders().forEach((name, values) -> values.forEach(value -> conn.addRequestProperty(name, value)));
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Output is enabled only with a body, since HttpURLConnection would send a GET with
            // output as a POST.
            if (body.length > 0)
            {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream())
                {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and up put the body on the error stream, which can be null.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] answer = in == null ? new byte[0] : in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", String.valueOf(conn.getContentType()));
            // -1 tells HttpServer there is no body; 0 would mean a chunked one.
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0)
            {
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        // A cached pool gives each exchange its own thread, so a held upload does not block other
        // requests; daemon threads do not keep the JVM alive.
        gate.setExecutor(Executors.newCachedThreadPool(r ->
        {
            Thread thread = new Thread(r, "gate");
            thread.setDaemon(true);
            return thread;
        }));
        gate.start();
        return gate;
    }
}
