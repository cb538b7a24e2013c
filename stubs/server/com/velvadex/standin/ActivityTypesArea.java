package com.velvadex.standin;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity types: the server's catalogue, the same for every user.
 * GET /v1/activity_types/{id}: 200 {"id", "name", "category" (bike, run, walk or other),
 *   "location_aware", "template": {"user_action_present", "user_action_past"}}.
 */
final class ActivityTypesArea implements Area
{
    private final Map<String, JsonObject> catalogue = new LinkedHashMap<>();

    ActivityTypesArea()
    {
        add("1", "Bike Ride", "bike", true, "Ride", "Rode");
        add("2", "Run", "run", true, "Run", "Ran");
        add("3", "Walk", "walk", true, "Walk", "Walked");
        add("4", "Weight Training", "other", false, "Lift", "Lifted");
    }

    private void add(String id, String name, String category, boolean locationAware, String present, String past)
    {
        JsonObject template = new JsonObject();
        template.addProperty("user_action_present", present);
        template.addProperty("user_action_past", past);
        JsonObject type = new JsonObject();
        type.addProperty("id", id);
        type.addProperty("name", name);
        type.addProperty("category", category);
        type.addProperty("location_aware", locationAware);
        type.add("template", template);
        catalogue.put(id, type);
    }

    @Override
    public void register(Router router)
    {
        router.add("GET", "/v1/activity_types/{id}", call ->
        {
            call.requireUserId();
            JsonObject type = catalogue.get(call.param("id"));
            if (type == null)
            {
                throw Call.reject(404, "not_found", "No activity type " + call.param("id"));
            }
            call.send(200, type.deepCopy());
        });
    }
}
