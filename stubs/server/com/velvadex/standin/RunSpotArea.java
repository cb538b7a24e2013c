package com.velvadex.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the ad-audio (run-spot) server: the audio ads ("spots") it holds, kept by this
 * area (one list per server), their audio and banner files, and the confirmed plays. No sign-in.
 * POST /RunSpotV4.svc/Spots {"StationID", "ZipCode", "DMA", "Title"}: holds a new spot; 201 with
 *   the spot, which gets "AdId".
 * PUT /RunSpotV4.svc/Spots/{id}/audio and /banner: the spot's audio or banner file, as raw bytes
 *   with its Content-Type; 204. GET the same: the file; 404 before an upload.
 * GET /RunSpotV4.svc/GetRunSpotAd?StationID=..&ZipCode=..|&DMA=.. (other parameters ignored): the
 *   first spot of the station with that zip code and/or market, as 200 {"Status": true, "Spot":
 *   {"AdId", "Title", "ConfirmationUrl", "Bindings": {"AdBannerBinding", "AdBinding_32"}}}, the
 *   bindings only for uploaded files; 200 with an empty body when no spot matches.
 * GET /RunSpotV4.svc/Confirm/{id}: counts a play of the spot; 200 {"Status": true}.
 * GET /RunSpotV4.svc/Spots/{id}: the spot with "Confirmations", the plays counted.
 */
final class RunSpotArea implements Area
{
    private static final String BASE = "/RunSpotV4.svc";

    private static final class Spot
    {
        final JsonObject fields;
        Store.Image audio;
        Store.Image banner;
        int confirmations;

        Spot(JsonObject fields)
        {
            this.fields = fields;
        }
    }

    private final List<Spot> spots = new ArrayList<>();

    @Override
    public void register(Router router)
    {
        router.add("POST", BASE + "/Spots", call ->
        {
            JsonObject fields = call.json();
            if (!fields.has("StationID") || !fields.has("Title"))
            {
                throw Call.reject(400, "bad_request", "StationID and Title are required");
            }
            synchronized (spots)
            {
                fields.addProperty("AdId", spots.size() + 1);
                spots.add(new Spot(fields.deepCopy()));
            }
            call.send(201, fields);
        });

        router.add("GET", BASE + "/Spots/{id}", call ->
        {
            synchronized (spots)
            {
                Spot spot = spot(call);
                JsonObject answer = spot.fields.deepCopy();
                answer.addProperty("Confirmations", spot.confirmations);
                call.send(200, answer);
            }
        });

        router.add("PUT", BASE + "/Spots/{id}/audio", call -> putFile(call, true));
        router.add("PUT", BASE + "/Spots/{id}/banner", call -> putFile(call, false));
        router.add("GET", BASE + "/Spots/{id}/audio", call -> getFile(call, true));
        router.add("GET", BASE + "/Spots/{id}/banner", call -> getFile(call, false));

        router.add("GET", BASE + "/GetRunSpotAd", call ->
        {
            String station = call.query("StationID");
            String zip = call.query("ZipCode");
            String dma = call.query("DMA");
            synchronized (spots)
            {
                for (Spot spot : spots)
                {
                    if (matches(spot, "StationID", station) && (zip == null || matches(spot, "ZipCode", zip))
                            && (dma == null || matches(spot, "DMA", dma)))
                    {
                        call.send(200, result(call, spot));
                        return;
                    }
                }
            }
            call.send(200, "application/json; charset=utf-8", new byte[0]);
        });

        router.add("GET", BASE + "/Confirm/{id}", call ->
        {
            synchronized (spots)
            {
                spot(call).confirmations++;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", true);
            call.send(200, answer);
        });
    }

    private Spot spot(Call call)
    {
        try
        {
            return spots.get(Integer.parseInt(call.param("id")) - 1);
        }
        catch (RuntimeException e)
        {
            throw Call.reject(404, "not_found", "No spot " + call.param("id"));
        }
    }

    private void putFile(Call call, boolean audio) throws IOException
    {
        byte[] bytes = call.bytes();
        String contentType = call.header("Content-Type");
        Store.Image file = new Store.Image(contentType != null ? contentType : "application/octet-stream", bytes);
        synchronized (spots)
        {
            Spot spot = spot(call);
            if (audio)
            {
                spot.audio = file;
            }
            else
            {
                spot.banner = file;
            }
        }
        call.send(204, "text/plain", new byte[0]);
    }

    private void getFile(Call call, boolean audio) throws IOException
    {
        Store.Image file;
        synchronized (spots)
        {
            Spot spot = spot(call);
            file = audio ? spot.audio : spot.banner;
        }
        if (file == null)
        {
            throw Call.reject(404, "not_found", "No file for spot " + call.param("id"));
        }
        call.send(200, file.contentType, file.bytes);
    }

    private static boolean matches(Spot spot, String field, String value)
    {
        return value != null && spot.fields.has(field) && value.equalsIgnoreCase(spot.fields.get(field).getAsString());
    }

    private static JsonObject result(Call call, Spot spot)
    {
        String adId = spot.fields.get("AdId").getAsString();
        String spotUrl = call.baseUrl() + BASE + "/Spots/" + adId;
        JsonObject bindings = new JsonObject();
        if (spot.banner != null)
        {
            bindings.addProperty("AdBannerBinding", spotUrl + "/banner");
        }
        if (spot.audio != null)
        {
            bindings.addProperty("AdBinding_32", spotUrl + "/audio");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("AdId", spot.fields.get("AdId").getAsInt());
        answer.addProperty("Title", spot.fields.get("Title").getAsString());
        answer.addProperty("ConfirmationUrl", call.baseUrl() + BASE + "/Confirm/" + adId);
        answer.add("Bindings", bindings);
        JsonObject result = new JsonObject();
        result.addProperty("Status", true);
        result.add("Spot", answer);
        return result;
    }
}
