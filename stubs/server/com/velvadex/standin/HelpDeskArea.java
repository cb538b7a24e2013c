package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The help desk (stand-in for the help-desk service problem reports go to), kept by this area.
 * Every call needs HTTP Basic authorization (any credentials), else 401.
 * POST /helpdesk/uploads?filename=...: the body is a file to attach; 201 {"upload": {"token"}}.
 * POST /helpdesk/tickets {"ticket": {"requester": {"name", "email"}, "subject", "comment":
 *   {"body", "uploads": [token]}, "tags": [...]}}: 201 {"ticket": ...} with "id" and, instead of
 *   the upload tokens, "attachments": [{"filename", "content"}]. An unknown token is 400.
 * GET /helpdesk/tickets: 200 {"tickets": [...]}, every ticket filed.
 */
final class HelpDeskArea implements Area
{
    private final Map<String, JsonObject> uploads = new LinkedHashMap<>();
    private final List<JsonObject> tickets = new ArrayList<>();

    @Override
    public void register(Router router)
    {
        router.add("POST", "/helpdesk/uploads", call ->
        {
            requireAuth(call);
            String filename = call.query("filename");
            if (filename == null || filename.isEmpty())
            {
                throw Call.reject(400, "bad_request", "filename is required");
            }
            JsonObject attachment = new JsonObject();
            attachment.addProperty("filename", filename);
            attachment.addProperty("content", new String(call.bytes(), StandardCharsets.UTF_8));
            String token = UUID.randomUUID().toString();
            synchronized (this)
            {
                uploads.put(token, attachment);
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("token", token);
            JsonObject answer = new JsonObject();
            answer.add("upload", upload);
            call.send(201, answer);
        });

        router.add("POST", "/helpdesk/tickets", call ->
        {
            requireAuth(call);
            JsonObject request = call.json();
            if (!request.has("ticket") || !request.get("ticket").isJsonObject())
            {
                throw Call.reject(400, "bad_request", "The body must hold a ticket");
            }
            JsonObject ticket = request.getAsJsonObject("ticket").deepCopy();
            JsonObject comment = ticket.has("comment") ? ticket.getAsJsonObject("comment") : new JsonObject();
            JsonArray attachments = new JsonArray();
            synchronized (this)
            {
                if (comment.has("uploads"))
                {
                    for (JsonElement token : comment.getAsJsonArray("uploads"))
                    {
                        JsonObject attachment = uploads.get(token.getAsString());
                        if (attachment == null)
                        {
                            throw Call.reject(400, "bad_request", "Unknown upload " + token);
                        }
                        attachments.add(attachment.deepCopy());
                    }
                    comment.remove("uploads");
                }
                ticket.add("attachments", attachments);
                ticket.addProperty("id", String.valueOf(tickets.size() + 1));
                tickets.add(ticket.deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.add("ticket", ticket);
            call.send(201, answer);
        });

        router.add("GET", "/helpdesk/tickets", call ->
        {
            requireAuth(call);
            JsonArray all = new JsonArray();
            synchronized (this)
            {
                for (JsonObject ticket : tickets)
                {
                    all.add(ticket.deepCopy());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("tickets", all);
            call.send(200, answer);
        });
    }

    private static void requireAuth(Call call)
    {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Basic "))
        {
            throw Call.reject(401, "unauthorized", "Help-desk credentials are required");
        }
    }
}
