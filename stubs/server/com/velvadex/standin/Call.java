package com.velvadex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request and its answer, as the areas see it. A handler ends early by throwing a Reject,
 * which the router sends as the answer.
 */
public final class Call
{
    /**
     * An error answer: status and a JSON body {"error": ..., "message": ...}.
     */
    public static final class Reject extends RuntimeException
    {
        final int status;
        final JsonObject body;

        Reject(int status, JsonObject body)
        {
            super(status + " " + body);
            this.status = status;
            this.body = body;
        }
    }

    private final HttpExchange exchange;
    private final Store store;
    private final Map<String, String> params = new HashMap<>();
    private Map<String, String> query;
    private byte[] body;

    Call(HttpExchange exchange, Store store)
    {
        this.exchange = exchange;
        this.store = store;
    }

    public static Reject reject(int status, String error, String message)
    {
        return new Reject(status, error(error, message));
    }

    public static JsonObject error(String error, String message)
    {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("message", message);
        return body;
    }

    public Store store()
    {
        return store;
    }

    /**
     * @return the method; a POST carrying X-HTTP-Method-Override counts as that method
     */
    public String method()
    {
        String override = header("X-HTTP-Method-Override");
        return "POST".equals(exchange.getRequestMethod()) && override != null ? override : exchange.getRequestMethod();
    }

    void setParam(String name, String value)
    {
        params.put(name, value);
    }

    /**
     * @return a path parameter of the route
     */
    public String param(String name)
    {
        return params.get(name);
    }

    /**
     * @return a query parameter, or null
     */
    public String query(String name)
    {
        if (query == null)
        {
            query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null)
            {
                for (String pair : raw.split("&"))
                {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return query.get(name);
    }

    public String header(String name)
    {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * @return "http://host:port" as the client addressed this server
     */
    public String baseUrl()
    {
        String host = header("Host");
        return "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort());
    }

    public byte[] bytes() throws IOException
    {
        if (body == null)
        {
            body = exchange.getRequestBody().readAllBytes();
        }
        return body;
    }

    /**
     * @return the body as a JSON object; anything else is rejected with 400
     */
    public JsonObject json() throws IOException
    {
        try
        {
            JsonElement element = new JsonParser().parse(new String(bytes(), StandardCharsets.UTF_8));
            if (element.isJsonObject())
            {
                return element.getAsJsonObject();
            }
        }
        catch (JsonParseException e)
        {
            // answered below
        }
        throw reject(400, "bad_request", "The body must be a JSON object");
    }

    /**
     * @return the id of the user whose bearer token came with the request, or null
     */
    public String userId()
    {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Bearer "))
        {
            return null;
        }
        return store.userIdForToken(auth.substring("Bearer ".length()).trim());
    }

    /**
     * @return the signed-in user's id; without a known token the call is rejected with 401
     */
    public String requireUserId()
    {
        String userId = userId();
        if (userId == null)
        {
            throw reject(401, "unauthorized", "A valid bearer token is required");
        }
        return userId;
    }

    /**
     * @return the id of the user the path names in parameter "id"; "self" is the signed-in user
     */
    public String pathUserId()
    {
        String id = param("id");
        return "self".equals(id) ? requireUserId() : id;
    }

    public void send(int status, JsonElement json) throws IOException
    {
        send(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] bytes) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0)
        {
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(bytes);
            }
        }
    }
}
