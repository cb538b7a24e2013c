package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Live tracking: each user has at most one live tracking, the one they started last.
 * POST /v1/live_tracking: starts the signed-in user's live tracking (replacing an earlier one);
 *   201 {"id", "user_id", "start_datetime"}.
 * GET /v1/live_tracking?user={id}[&offset=n][&limit=n]: the live trackings the user (who must be
 *   the signed-in one) may follow, in the order they were started: every user's, the user's own
 *   included, as there are no friendships on this server. 200 {"items": [...], "next": href}, at
 *   most limit (default 10) items; "next" is left out on the last page.
 */
final class LiveTrackingArea implements Area
{
    private static final int DEFAULT_LIMIT = 10;

    // keyed by tracking id, so in the order they were started
    private final Map<Integer, JsonObject> trackings = new TreeMap<>();
    private int lastId;

    @Override
    public void register(Router router)
    {
        router.add("POST", "/v1/live_tracking", call ->
        {
            String userId = call.requireUserId();
            JsonObject tracking = new JsonObject();
            synchronized (trackings)
            {
                trackings.values().removeIf(t -> userId.equals(t.get("user_id").getAsString()));
                int id = ++lastId;
                tracking.addProperty("id", String.valueOf(id));
                tracking.addProperty("user_id", userId);
                tracking.addProperty("start_datetime", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
                trackings.put(id, tracking.deepCopy());
            }
            call.send(201, tracking);
        });

        router.add("GET", "/v1/live_tracking", call ->
        {
            String userId = call.requireUserId();
            String user = call.query("user");
            if (!userId.equals(user))
            {
                throw Call.reject(403, "forbidden", "Only the signed-in user's list can be read");
            }
            int offset = number(call.query("offset"), 0);
            int limit = number(call.query("limit"), DEFAULT_LIMIT);
            if (offset < 0 || limit < 1)
            {
                throw Call.reject(400, "bad_request", "offset must be 0 or more, limit 1 or more");
            }
            List<JsonObject> all;
            synchronized (trackings)
            {
                all = new ArrayList<>();
                for (JsonObject tracking : trackings.values())
                {
                    all.add(tracking.deepCopy());
                }
            }
            JsonArray items = new JsonArray();
            for (int i = offset; i < Math.min(all.size(), offset + limit); i++)
            {
                items.add(all.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            if (offset + limit < all.size())
            {
                page.addProperty("next", "/v1/live_tracking?user=" + user + "&offset=" + (offset + limit) + "&limit=" + limit);
            }
            call.send(200, page);
        });
    }

    private static int number(String text, int fallback)
    {
        try
        {
            return text == null ? fallback : Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            throw Call.reject(400, "bad_request", "Not a number: " + text);
        }
    }
}
