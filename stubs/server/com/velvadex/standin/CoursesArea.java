package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Courses on the app's mobile API: the stored routes that a workout's route (or a given route)
 * runs along.
 * GET /mobile/courses.json?workout_id={id} or ?route_id={id} (signed in; the thumbnail
 *   parameters are accepted and ignored): 200 {"errors": [], "output": {"courses": [...],
 *   "status": "pending" or "done"}}. The first request for a route starts matching it against the
 *   stored routes in the background; until that ends the answer is "pending" with no courses.
 *   A course is another stored route whose every point lies within 50 m of the route's track:
 *   {"id", "name", "distance" (m), "elevation_diff" (m, highest minus lowest point)}.
 *   An unknown workout or route, or a workout without a route, is answered with "errors" and no
 *   "output".
 */
final class CoursesArea implements Area
{
    private static final double MAX_OFF_TRACK_METERS = 50;

    private final Map<String, Future<JsonArray>> matches = new ConcurrentHashMap<>();
    private final ExecutorService matcher = Executors.newSingleThreadExecutor(r ->
    {
        Thread thread = new Thread(r, "stand-in-course-matcher");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void register(Router router)
    {
        router.add("GET", "/mobile/courses.json", call ->
        {
            call.requireUserId();
            String routeId = call.query("route_id");
            String workoutId = call.query("workout_id");
            if (workoutId != null)
            {
                JsonObject workout = call.store().workout(workoutId);
                if (workout == null || !workout.has("route_id") || workout.get("route_id").isJsonNull())
                {
                    call.send(200, errors("No workout " + workoutId + " with a route"));
                    return;
                }
                routeId = workout.get("route_id").getAsString();
            }
            JsonObject route = routeId == null ? null : call.store().route(routeId);
            if (route == null)
            {
                call.send(200, errors("No route " + routeId));
                return;
            }
            Store store = call.store();
            // the request that starts the matching is always answered "pending"
            boolean started = !matches.containsKey(routeId);
            Future<JsonArray> match = matches.computeIfAbsent(routeId, id -> matcher.submit(() -> match(store, route)));

            JsonObject output = new JsonObject();
            if (!started && match.isDone())
            {
                output.add("courses", getQuietly(match));
                output.addProperty("status", "done");
            }
            else
            {
                output.add("courses", new JsonArray());
                output.addProperty("status", "pending");
            }
            JsonObject answer = new JsonObject();
            answer.add("errors", new JsonArray());
            answer.add("output", output);
            call.send(200, answer);
        });
    }

    private static JsonArray match(Store store, JsonObject route)
    {
        List<JsonObject> track = points(route);
        JsonArray courses = new JsonArray();
        for (JsonObject candidate : store.routes())
        {
            List<JsonObject> points = points(candidate);
            if (candidate.get("id").equals(route.get("id")) || points.isEmpty() || !alongTrack(points, track))
            {
                continue;
            }
            JsonObject course = new JsonObject();
            course.add("id", candidate.get("id"));
            course.add("name", candidate.has("name") ? candidate.get("name") : null);
            course.add("distance", candidate.get("distance"));
            double diff = 0;
            if (!candidate.get("max_elevation").isJsonNull() && !candidate.get("min_elevation").isJsonNull())
            {
                diff = candidate.get("max_elevation").getAsDouble() - candidate.get("min_elevation").getAsDouble();
            }
            course.addProperty("elevation_diff", diff);
            courses.add(course);
        }
        return courses;
    }

    private static boolean alongTrack(List<JsonObject> points, List<JsonObject> track)
    {
        for (JsonObject point : points)
        {
            boolean near = false;
            for (JsonObject trackPoint : track)
            {
                if (RoutesArea.meters(point, trackPoint) <= MAX_OFF_TRACK_METERS)
                {
                    near = true;
                    break;
                }
            }
            if (!near)
            {
                return false;
            }
        }
        return true;
    }

    private static List<JsonObject> points(JsonObject route)
    {
        List<JsonObject> points = new ArrayList<>();
        if (route.has("points"))
        {
            for (JsonElement element : route.getAsJsonArray("points"))
            {
                points.add(element.getAsJsonObject());
            }
        }
        return points;
    }

    private static JsonArray getQuietly(Future<JsonArray> match)
    {
        try
        {
            return match.get();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Course matching failed", e);
        }
    }

    private static JsonObject errors(String message)
    {
        JsonArray errors = new JsonArray();
        errors.add(message);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return answer;
    }
}
