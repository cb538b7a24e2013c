package com.velvadex.standin;

import com.google.gson.JsonObject;

/**
 * Sign-in.
 * POST /v1/oauth2/token {"grant_type": "password", "username", "password"}: any password signs in
 *   a user the store knows, except the password "wrong".
 * POST /v1/oauth2/token {"grant_type": "facebook", "facebook_access_token"}: signs in the user the
 *   Facebook account (here: the token itself) was tied to.
 * A failed sign-in is 400 {"error": "invalid_grant"}. Success is 200 {"access_token",
 * "token_type": "Bearer", "user_id"}. Any client id is accepted.
 * POST /v1/oauth2/connect/facebook {"facebook_access_token"} (signed in): ties the Facebook account
 *   to the signed-in user; 200 with new credentials as above.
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
            String userId;
            if ("password".equals(grantType))
            {
                JsonObject user = call.store().findUser("username", text(request, "username"));
                String password = text(request, "password");
                if (user == null || password == null || WRONG_PASSWORD.equals(password))
                {
                    throw Call.reject(400, "invalid_grant", "Wrong username or password");
                }
                userId = user.get("id").getAsString();
            }
            else if ("facebook".equals(grantType))
            {
                userId = call.store().userIdForFacebookAccount(text(request, "facebook_access_token"));
                if (userId == null)
                {
                    throw Call.reject(400, "invalid_grant", "The Facebook account is tied to no user");
                }
            }
            else
            {
                throw Call.reject(400, "unsupported_grant_type", "Grant type " + grantType + " is not supported");
            }
            call.send(200, credentials(call, userId));
        });

        router.add("POST", "/v1/oauth2/connect/facebook", call ->
        {
            String userId = call.requireUserId();
            String facebookToken = text(call.json(), "facebook_access_token");
            if (facebookToken == null || facebookToken.isEmpty())
            {
                throw Call.reject(400, "bad_request", "facebook_access_token is required");
            }
            call.store().tieFacebookAccount(facebookToken, userId);
            call.send(200, credentials(call, userId));
        });
    }

    /**
     * @return a new bearer token for the user, as the token endpoint answers it
     */
    static JsonObject credentials(Call call, String userId)
    {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", call.store().newToken(userId));
        token.addProperty("token_type", "Bearer");
        token.addProperty("user_id", userId);
        return token;
    }

    private static String text(JsonObject object, String name)
    {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }
}
