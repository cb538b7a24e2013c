package com.velvadex.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The user's connections to other services (their tokens).
 * POST /api/0.1/user/connected/ (signed in), form-encoded host_canon, remote_type, token, secret,
 * consumer_key: keeps the connection, one per remote_type; 200 {"result_status": 1}. Without
 * remote_type or token 400.
 */
final class ConnectedAppsArea implements Area
{
    private static final String[] FIELDS = {"host_canon", "remote_type", "token", "secret", "consumer_key"};

    @Override
    public void register(Router router)
    {
        router.add("POST", "/api/0.1/user/connected/", call ->
        {
            String userId = call.requireUserId();
            JsonObject connection = form(call);
            if (!connection.has("remote_type") || !connection.has("token"))
            {
                throw Call.reject(400, "bad_request", "remote_type and token are required");
            }
            call.store().putConnection(userId, connection);
            JsonObject answer = new JsonObject();
            answer.addProperty("result_status", 1);
            call.send(200, answer);
        });
    }

    /**
     * @return the known fields of the form-encoded body that are present and not empty
     */
    private static JsonObject form(Call call) throws IOException
    {
        JsonObject fields = new JsonObject();
        for (String pair : new String(call.bytes(), StandardCharsets.UTF_8).split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq < 0)
            {
                continue;
            }
            String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            for (String field : FIELDS)
            {
                if (field.equals(key) && !value.isEmpty())
                {
                    fields.addProperty(key, value);
                }
            }
        }
        return fields;
    }
}
