package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Community metrics, computed from the store.
 * GET /v1/community_metrics: 200 {"metrics": [{"name", "value"}, ...]}: "members" (users),
 *   "workouts" (all users' workouts) and "distance" (their total distance_total, m).
 */
final class CommunityMetricsArea implements Area
{
    @Override
    public void register(Router router)
    {
        router.add("GET", "/v1/community_metrics", call ->
        {
            call.requireUserId();
            int members = 0;
            int workouts = 0;
            double distance = 0;
            for (JsonObject user : call.store().users())
            {
                members++;
                for (JsonObject workout : call.store().workouts(user.get("id").getAsString()))
                {
                    workouts++;
                    JsonObject aggregates = workout.has("aggregates") ? workout.getAsJsonObject("aggregates") : new JsonObject();
                    if (aggregates.has("distance_total") && !aggregates.get("distance_total").isJsonNull())
                    {
                        distance += aggregates.get("distance_total").getAsDouble();
                    }
                }
            }
            JsonArray metrics = new JsonArray();
            metrics.add(metric("members", members));
            metrics.add(metric("workouts", workouts));
            metrics.add(metric("distance", distance));
            JsonObject answer = new JsonObject();
            answer.add("metrics", metrics);
            call.send(200, answer);
        });
    }

    private static JsonObject metric(String name, Number value)
    {
        JsonObject metric = new JsonObject();
        metric.addProperty("name", name);
        metric.addProperty("value", value);
        return metric;
    }
}
