package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What saving a recorded workout needs besides creating it (WorkoutsArea): storing over a workout
 * the server has, and workout ratings (kept by this area, one list per server).
 * PUT /v1/workouts/{id}: only the owner; the workout replaces the stored one, keeping its "id",
 *   "user_id" and "created_datetime" (and its "start_datetime" when the new one has none); 200
 *   with it, without "time_series".
 * POST /v1/workout_ratings {"workout_id", "rating_badge_id"}: only the workout's owner; 201 with
 *   the rating, which gets "id".
 * GET /v1/workout_ratings?workout_id=..: 200 {"items": [...]}, the workout's ratings.
 */
final class WorkoutSaveArea implements Area
{
    private final List<JsonObject> ratings = new ArrayList<>();

    @Override
    public void register(Router router)
    {
        router.add("PUT", "/v1/workouts/{id}", call ->
        {
            String userId = call.requireUserId();
            JsonObject stored = owned(call, userId, call.param("id"));
            JsonObject workout = call.json();
            for (String kept : new String[] {"id", "user_id", "created_datetime"})
            {
                workout.add(kept, stored.get(kept));
            }
            if (!workout.has("start_datetime") || workout.get("start_datetime").isJsonNull())
            {
                workout.add("start_datetime", stored.get("start_datetime"));
            }
            workout.addProperty("has_time_series", workout.has("time_series") && !workout.get("time_series").isJsonNull());
            call.store().removeWorkout(call.param("id"));
            call.store().addWorkout(userId, workout);
            workout.remove("time_series");
            call.send(200, workout);
        });

        router.add("POST", "/v1/workout_ratings", call ->
        {
            String userId = call.requireUserId();
            JsonObject rating = call.json();
            if (!rating.has("workout_id") || !rating.has("rating_badge_id"))
            {
                throw Call.reject(400, "bad_request", "workout_id and rating_badge_id are required");
            }
            owned(call, userId, rating.get("workout_id").getAsString());
            synchronized (ratings)
            {
                rating.addProperty("id", String.valueOf(ratings.size() + 1));
                ratings.add(rating.deepCopy());
            }
            call.send(201, rating);
        });

        router.add("GET", "/v1/workout_ratings", call ->
        {
            call.requireUserId();
            JsonArray items = new JsonArray();
            synchronized (ratings)
            {
                for (JsonObject rating : ratings)
                {
                    if (rating.get("workout_id").getAsString().equals(call.query("workout_id")))
                    {
                        items.add(rating.deepCopy());
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            call.send(200, answer);
        });
    }

    /**
     * @return the stored workout; rejected unless it exists and is the user's
     */
    private static JsonObject owned(Call call, String userId, String workoutId)
    {
        JsonObject workout = call.store().workout(workoutId);
        if (workout == null)
        {
            throw Call.reject(404, "not_found", "No workout " + workoutId);
        }
        if (!userId.equals(workout.get("user_id").getAsString()))
        {
            throw Call.reject(403, "forbidden", "Only the owner can change a workout");
        }
        return workout;
    }
}
