package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;

/**
 * Workouts, kept per user in the store (so the user stats count them).
 * POST /v1/workouts: the signed-in user's new workout; 201 with it. The server sets "id",
 *   "user_id", "has_time_series", "created_datetime" and "start_datetime" when missing (now), and
 *   the aggregates' "speed_avg" when missing (distance_total / active_time_total).
 * GET /v1/workouts?user={id|self}&order_by=start_datetime|-start_datetime&offset=0&limit=20:
 *   200 {"items": [...], "next": href of the following page, left out on the last page}; "-" is
 *   newest first.
 * GET /v1/workouts/{id}[?field_set=time_series]: 200 with the workout; its "time_series" only
 *   when asked for.
 * DELETE /v1/workouts/{id}: only the owner; 204.
 * Lists and single workouts leave "time_series" out unless asked for.
 */
final class WorkoutsArea implements Area
{
    private static final String PATH = "/v1/workouts";
    private static final int DEFAULT_LIMIT = 20;

    @Override
    public void register(Router router)
    {
        router.add("POST", PATH, call ->
        {
            String userId = call.requireUserId();
            JsonObject workout = call.json();
            String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            if (!workout.has("start_datetime") || workout.get("start_datetime").isJsonNull())
            {
                workout.addProperty("start_datetime", now);
            }
            startOf(workout);
            if (!workout.has("created_datetime") || workout.get("created_datetime").isJsonNull())
            {
                workout.addProperty("created_datetime", now);
            }
            workout.addProperty("id", call.store().newWorkoutId());
            workout.addProperty("user_id", userId);
            workout.addProperty("has_time_series", workout.has("time_series") && !workout.get("time_series").isJsonNull());
            averageSpeed(workout);
            call.store().addWorkout(userId, workout);
            call.send(201, view(workout, false));
        });

        router.add("GET", PATH, call ->
        {
            String signedIn = call.requireUserId();
            String user = call.query("user");
            String userId = user == null || "self".equals(user) ? signedIn : user;
            String orderBy = call.query("order_by") != null ? call.query("order_by") : "start_datetime";
            int offset = number(call.query("offset"), 0);
            int limit = number(call.query("limit"), DEFAULT_LIMIT);

            List<JsonObject> workouts = call.store().workouts(userId);
            Comparator<JsonObject> oldestFirst = Comparator.comparing(WorkoutsArea::startOf)
                    .thenComparing(workout -> Integer.parseInt(workout.get("id").getAsString()));
            workouts.sort("-start_datetime".equals(orderBy) ? oldestFirst.reversed() : oldestFirst);

            JsonArray items = new JsonArray();
            for (int i = offset; i < Math.min(offset + limit, workouts.size()); i++)
            {
                items.add(view(workouts.get(i), false));
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            if (offset + limit < workouts.size())
            {
                page.addProperty("next", PATH + "?user=" + userId + "&order_by=" + orderBy
                        + "&offset=" + (offset + limit) + "&limit=" + limit);
            }
            call.send(200, page);
        });

        router.add("GET", PATH + "/{id}", call ->
        {
            call.requireUserId();
            call.send(200, view(existing(call), "time_series".equals(call.query("field_set"))));
        });

        router.add("DELETE", PATH + "/{id}", call ->
        {
            String signedIn = call.requireUserId();
            JsonObject workout = existing(call);
            if (!signedIn.equals(workout.get("user_id").getAsString()))
            {
                throw Call.reject(403, "forbidden", "Only the owner can delete a workout");
            }
            call.store().removeWorkout(workout.get("id").getAsString());
            call.send(204, "application/json", new byte[0]);
        });
    }

    private static JsonObject existing(Call call)
    {
        JsonObject workout = call.store().workout(call.param("id"));
        if (workout == null)
        {
            throw Call.reject(404, "not_found", "No workout " + call.param("id"));
        }
        return workout;
    }

    /**
     * Works out "speed_avg" (m/s) of a workout sent without one, from its "distance_total" and
     * "active_time_total" when it has both.
     */
    static void averageSpeed(JsonObject workout)
    {
        JsonObject aggregates = workout.has("aggregates") && workout.get("aggregates").isJsonObject() ? workout.getAsJsonObject("aggregates") : null;
        if (aggregates != null && !has(aggregates, "speed_avg") && has(aggregates, "distance_total") && has(aggregates, "active_time_total")
                && aggregates.get("active_time_total").getAsDouble() > 0)
        {
            aggregates.addProperty("speed_avg", aggregates.get("distance_total").getAsDouble() / aggregates.get("active_time_total").getAsDouble());
        }
    }

    private static boolean has(JsonObject object, String member)
    {
        return object.has(member) && !object.get(member).isJsonNull();
    }

    private static JsonObject view(JsonObject workout, boolean withTimeSeries)
    {
        JsonObject view = workout.deepCopy();
        if (!withTimeSeries)
        {
            view.remove("time_series");
        }
        return view;
    }

    private static Instant startOf(JsonObject workout)
    {
        try
        {
            return Instant.parse(workout.get("start_datetime").getAsString());
        }
        catch (DateTimeParseException | UnsupportedOperationException | IllegalStateException e)
        {
            throw Call.reject(400, "bad_request", "start_datetime must be an ISO-8601 instant");
        }
    }

    private static int number(String text, int fallback)
    {
        try
        {
            return text == null ? fallback : Math.max(0, Integer.parseInt(text));
        }
        catch (NumberFormatException e)
        {
            throw Call.reject(400, "bad_request", "Not a number: " + text);
        }
    }
}
