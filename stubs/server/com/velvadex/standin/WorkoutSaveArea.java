package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What saving a recorded workout needs besides creating it (WorkoutsArea): storing over a workout
 * the server has, its photos and its ratings (photos and ratings kept by this area, one list per
 * server).
 * PUT /v1/workouts/{id}: only the owner; the workout replaces the stored one, keeping its "id",
 *   "user_id" and "created_datetime" (and its "start_datetime" when the new one has none), and
 *   works out a missing "speed_avg" as POST /v1/workouts does; 200 with it, without "time_series".
 * POST /v1/workouts/{id}/photos: only the owner; the photo as raw bytes with its Content-Type; it
 *   fills the workout's first PHOTO attachment without a "url" (or a new one) with its "url";
 *   201 with that attachment. GET /v1/workouts/{id}/photos/{n}: the photo's bytes.
 * POST /v1/workout_ratings {"workout_id", "rating_badge_id"}: only the workout's owner; 201 with
 *   the rating, which gets "id".
 * GET /v1/workout_ratings?workout_id=..: 200 {"items": [...]}, the workout's ratings.
 */
final class WorkoutSaveArea implements Area
{
    private final List<JsonObject> ratings = new ArrayList<>();
    private final List<Store.Image> photos = new ArrayList<>();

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
            WorkoutsArea.averageSpeed(workout);
            call.store().removeWorkout(call.param("id"));
            call.store().addWorkout(userId, workout);
            workout.remove("time_series");
            call.send(200, workout);
        });

        router.add("POST", "/v1/workouts/{id}/photos", call ->
        {
            String userId = call.requireUserId();
            JsonObject workout = owned(call, userId, call.param("id"));
            byte[] bytes = call.bytes();
            if (bytes.length == 0)
            {
                throw Call.reject(400, "bad_request", "The body must be the photo");
            }
            String contentType = call.header("Content-Type");
            String url;
            synchronized (photos)
            {
                photos.add(new Store.Image(contentType != null ? contentType : "application/octet-stream", bytes));
                url = call.baseUrl() + "/v1/workouts/" + call.param("id") + "/photos/" + photos.size();
            }
            JsonArray attachments = workout.has("attachments") ? workout.getAsJsonArray("attachments") : new JsonArray();
            JsonObject photo = null;
            for (int i = 0; i < attachments.size() && photo == null; i++)
            {
                JsonObject attachment = attachments.get(i).getAsJsonObject();
                if ("PHOTO".equals(attachment.get("type").getAsString()) && !attachment.has("url"))
                {
                    photo = attachment;
                }
            }
            if (photo == null)
            {
                photo = new JsonObject();
                photo.addProperty("type", "PHOTO");
                attachments.add(photo);
            }
            photo.addProperty("url", url);
            workout.add("attachments", attachments);
            call.store().removeWorkout(call.param("id"));
            call.store().addWorkout(userId, workout);
            call.send(201, photo);
        });

        router.add("GET", "/v1/workouts/{id}/photos/{n}", call ->
        {
            Store.Image photo;
            synchronized (photos)
            {
                try
                {
                    photo = photos.get(Integer.parseInt(call.param("n")) - 1);
                }
                catch (RuntimeException e)
                {
                    throw Call.reject(404, "not_found", "No photo " + call.param("n"));
                }
            }
            call.send(200, photo.contentType, photo.bytes);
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
