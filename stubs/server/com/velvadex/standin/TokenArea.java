package com.velvadex.standin;

import com.google.gson.JsonObject;

/**
 * Sign-in: POST /v1/oauth2/token {"grant_type": "password", "username", "password"}. Any password
 * signs in a user the store knows, except the password "wrong"; a failed sign-in is 400
 * {"error": "invalid_grant"}. Success is 200 {"access_token", "token_type": "Bearer", "user_id"}.
 */
final class TokenArea implements Area
{
    static final String WRONG_PASSWORD = "wrong";

    @Override
    public void register(Router router)
    {
        router.add("POST", "/v1/oauth2/token", call ->
        {
            JsonObject request = call.json();
            String grantType = text(request, "grant_type");
            if (!"password".equals(grantType))
            {
                throw Call.reject(400, "unsupported_grant_type", "Grant type " + grantType + " is not supported");
            }
            JsonObject user = call.store().findUser("username", text(request, "username"));
            String password = text(request, "password");
            if (user == null || password == null || WRONG_PASSWORD.equals(password))
            {
                throw Call.reject(400, "invalid_grant", "Wrong username or password");
            }
            String userId = user.get("id").getAsString();
            JsonObject token = new JsonObject();
            token.addProperty("access_token", call.store().newToken(userId));
            token.addProperty("token_type", "Bearer");
            token.addProperty("user_id", userId);
            call.send(200, token);
        });
    }

    private static String text(JsonObject object, String name)
    {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }
}
