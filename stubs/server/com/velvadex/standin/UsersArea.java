package com.velvadex.standin;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * Users.
 * POST /v1/users: a new account from the user's fields plus "username" and "password" (no sign-in
 *   needed); 201 with the user. A username or e-mail already taken is 409 {"error": "integrity"}.
 * GET /v1/users/{id} ("self" = the signed-in user): 200 with the user.
 * PUT /v1/users/{id}: the signed-in user replaces their own editable fields; 200 with the user.
 * The server sets id, username, display_name, date_joined and profile_photo.
 */
final class UsersArea implements Area
{
    private static final String[] EDITABLE = {
            "email", "first_name", "last_name", "gender", "birthdate", "height", "weight",
            "location", "time_zone", "display_measurement_system"};

    @Override
    public void register(Router router)
    {
        router.add("POST", "/v1/users", call ->
        {
            JsonObject request = call.json();
            String username = text(request, "username");
            if (username == null || username.isEmpty() || text(request, "password") == null)
            {
                throw Call.reject(400, "bad_request", "username and password are required");
            }
            if (call.store().findUser("username", username) != null)
            {
                throw Call.reject(409, "integrity", "The username " + username + " is taken");
            }
            if (call.store().findUser("email", text(request, "email")) != null)
            {
                throw Call.reject(409, "integrity", "The e-mail " + text(request, "email") + " is taken");
            }
            JsonObject user = new JsonObject();
            user.addProperty("username", username);
            user.addProperty("date_joined", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            copyEditable(request, user);
            call.send(201, view(call, call.store().addUser(user)));
        });

        router.add("GET", "/v1/users/{id}", call ->
        {
            call.requireUserId();
            call.send(200, view(call, existing(call)));
        });

        router.add("PUT", "/v1/users/{id}", call ->
        {
            String signedIn = call.requireUserId();
            JsonObject user = existing(call);
            if (!signedIn.equals(user.get("id").getAsString()))
            {
                throw Call.reject(403, "forbidden", "Only the user can change their account");
            }
            JsonObject request = call.json();
            for (String field : EDITABLE)
            {
                user.remove(field);
            }
            copyEditable(request, user);
            call.store().putUser(user);
            call.send(200, view(call, user));
        });
    }

    /**
     * @return the user the path names; 404 when there is none
     */
    static JsonObject existing(Call call)
    {
        JsonObject user = call.store().user(call.pathUserId());
        if (user == null)
        {
            throw Call.reject(404, "not_found", "No user " + call.param("id"));
        }
        return user;
    }

    private static void copyEditable(JsonObject from, JsonObject to)
    {
        for (String field : EDITABLE)
        {
            if (from.has(field) && !from.get(field).isJsonNull())
            {
                to.add(field, from.get(field).deepCopy());
            }
        }
    }

    /**
     * The user as answered: stored fields, display name, and photo links once there is a picture.
     */
    private static JsonObject view(Call call, JsonObject user)
    {
        JsonObject view = user.deepCopy();
        String name = (nonNull(text(user, "first_name")) + " " + nonNull(text(user, "last_name"))).trim();
        view.addProperty("display_name", name.isEmpty() ? text(user, "username") : name);
        String id = user.get("id").getAsString();
        if (call.store().photo(id) != null)
        {
            view.add("profile_photo", ProfilePhotoArea.links(call, id));
        }
        return view;
    }

    private static String text(JsonObject object, String name)
    {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static String nonNull(String text)
    {
        return text == null ? "" : text;
    }
}
