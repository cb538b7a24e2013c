package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature flags: the names of the features turned on, the same for every user.
 * PUT /v1/features {"features": [name, ...]}: turns on exactly these; 200 with them.
 * GET /v1/features: the signed-in user's features; 200 {"features": [name, ...]}, empty until a PUT.
 */
final class FeaturesArea implements Area
{
    private final List<String> features = new ArrayList<>();

    @Override
    public void register(Router router)
    {
        router.add("PUT", "/v1/features", call ->
        {
            JsonObject request = call.json();
            if (!request.has("features") || !request.get("features").isJsonArray())
            {
                throw Call.reject(400, "bad_request", "features must be a list of names");
            }
            synchronized (features)
            {
                features.clear();
                for (JsonElement name : request.getAsJsonArray("features"))
                {
                    features.add(name.getAsString());
                }
            }
            call.send(200, answer());
        });

        router.add("GET", "/v1/features", call ->
        {
            call.requireUserId();
            call.send(200, answer());
        });
    }

    private JsonObject answer()
    {
        JsonArray names = new JsonArray();
        synchronized (features)
        {
            for (String name : features)
            {
                names.add(name);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("features", names);
        return answer;
    }
}
