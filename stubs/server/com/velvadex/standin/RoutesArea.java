package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Routes.
 * POST /v1/routes {"name", "points": [{"lat", "lng", "ele"?}, ...]}: the signed-in user's new
 *   route; 201 with it. The server sets "id" (a number), "user_id", and the "distance" (meters
 *   along the points), "total_ascent", "max_elevation" and "min_elevation" it computes from them.
 * GET /v1/routes/{id}[?field_set=detailed]: 200 with the route; its points only when detailed.
 */
final class RoutesArea implements Area
{
    private static final double EARTH_RADIUS_METERS = 6371000;

    @Override
    public void register(Router router)
    {
        router.add("POST", "/v1/routes", call ->
        {
            String userId = call.requireUserId();
            JsonObject request = call.json();
            if (!request.has("points") || !request.get("points").isJsonArray())
            {
                throw Call.reject(400, "bad_request", "A route needs its points");
            }
            JsonObject route = new JsonObject();
            route.addProperty("user_id", userId);
            if (request.has("name"))
            {
                route.add("name", request.get("name").deepCopy());
            }
            JsonArray points = request.getAsJsonArray("points").deepCopy();
            route.add("points", points);
            measure(route, points);
            call.send(201, call.store().addRoute(route));
        });

        router.add("GET", "/v1/routes/{id}", call ->
        {
            call.requireUserId();
            JsonObject route = call.store().route(call.param("id"));
            if (route == null)
            {
                throw Call.reject(404, "not_found", "No route " + call.param("id"));
            }
            if (!"detailed".equals(call.query("field_set")))
            {
                route.remove("points");
            }
            call.send(200, route);
        });
    }

    private static void measure(JsonObject route, JsonArray points)
    {
        double distance = 0;
        double ascent = 0;
        Double max = null;
        Double min = null;
        JsonObject last = null;
        for (JsonElement element : points)
        {
            JsonObject point = element.getAsJsonObject();
            Double elevation = point.has("ele") && !point.get("ele").isJsonNull() ? point.get("ele").getAsDouble() : null;
            if (elevation != null)
            {
                max = max == null ? elevation : Math.max(max, elevation);
                min = min == null ? elevation : Math.min(min, elevation);
            }
            if (last != null)
            {
                distance += meters(last, point);
                if (elevation != null && last.has("ele") && !last.get("ele").isJsonNull())
                {
                    ascent += Math.max(0, elevation - last.get("ele").getAsDouble());
                }
            }
            last = point;
        }
        route.addProperty("distance", distance);
        route.addProperty("total_ascent", ascent);
        route.addProperty("max_elevation", max);
        route.addProperty("min_elevation", min);
    }

    /**
     * @return the great-circle distance between two points
     */
    static double meters(JsonObject a, JsonObject b)
    {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
