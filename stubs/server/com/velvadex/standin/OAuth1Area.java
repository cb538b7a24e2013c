package com.velvadex.standin;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OAuth 1.0a, and the move from it to OAuth2. Requests carry their OAuth1 parameters in an
 * "Authorization: OAuth k="v", ..." header. Any consumer key is accepted and signatures are not
 * checked (the stand-in knows no consumer secret); the tokens must be ones it gave out.
 * POST /api/0.2/oauth/temporary_credential/: 200 {"oauth_token", "oauth_token_secret"}, a request
 *   token.
 * GET /api/0.2/oauth/authorize/?oauth_token= (signed in with a bearer token): the signed-in user
 *   authorizes the request token; 200 {"oauth_token", "oauth_verifier"}.
 * POST /api/0.2/oauth/token_credential/ (request token + oauth_verifier): 200 {"oauth_token",
 *   "oauth_token_secret"}, the user's access token; the request token is used up.
 * POST /api/0.1/oauth2/exchange_oauth1/ (access token): 200 {"access_token", "token_type":
 *   "Bearer", "user_id"}, an OAuth2 sign-in for the token's user.
 * An unknown or unfit token is 401.
 */
final class OAuth1Area implements Area
{
    private static final Pattern PARAM = Pattern.compile("([a-z_]+)=\"([^\"]*)\"");

    @Override
    public void register(Router router)
    {
        router.add("POST", "/api/0.2/oauth/temporary_credential/", call ->
        {
            if (oauthParams(call).get("oauth_consumer_key") == null)
            {
                throw Call.reject(401, "unauthorized", "An OAuth1 consumer key is required");
            }
            JsonObject details = new JsonObject();
            details.addProperty("kind", "request");
            call.send(200, newToken(call, details));
        });

        router.add("GET", "/api/0.2/oauth/authorize/", call ->
        {
            String userId = call.requireUserId();
            String token = call.query("oauth_token");
            JsonObject details = token(call, token, "request");
            String verifier = UUID.randomUUID().toString();
            details.addProperty("user_id", userId);
            details.addProperty("verifier", verifier);
            call.store().putOauth1Token(token, details);
            JsonObject answer = new JsonObject();
            answer.addProperty("oauth_token", token);
            answer.addProperty("oauth_verifier", verifier);
            call.send(200, answer);
        });

        router.add("POST", "/api/0.2/oauth/token_credential/", call ->
        {
            Map<String, String> params = oauthParams(call);
            String requestToken = params.get("oauth_token");
            JsonObject request = token(call, requestToken, "request");
            if (!request.has("verifier") || !request.get("verifier").getAsString().equals(params.get("oauth_verifier")))
            {
                throw Call.reject(401, "unauthorized", "The request token is not authorized");
            }
            call.store().removeOauth1Token(requestToken);
            JsonObject details = new JsonObject();
            details.addProperty("kind", "access");
            details.add("user_id", request.get("user_id"));
            call.send(200, newToken(call, details));
        });

        router.add("POST", "/api/0.1/oauth2/exchange_oauth1/", call ->
        {
            JsonObject access = token(call, oauthParams(call).get("oauth_token"), "access");
            call.send(200, TokenArea.credentials(call, access.get("user_id").getAsString()));
        });
    }

    /**
     * Stores a new token with details; answers it with its secret.
     */
    private static JsonObject newToken(Call call, JsonObject details)
    {
        String token = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString();
        details.addProperty("secret", secret);
        call.store().putOauth1Token(token, details);
        JsonObject answer = new JsonObject();
        answer.addProperty("oauth_token", token);
        answer.addProperty("oauth_token_secret", secret);
        return answer;
    }

    /**
     * @return the details of a stored token of that kind; 401 for any other
     */
    private static JsonObject token(Call call, String token, String kind)
    {
        JsonObject details = token == null ? null : call.store().oauth1Token(token);
        if (details == null || !kind.equals(details.get("kind").getAsString()))
        {
            throw Call.reject(401, "unauthorized", "Unknown OAuth1 " + kind + " token");
        }
        return details;
    }

    private static Map<String, String> oauthParams(Call call)
    {
        Map<String, String> params = new HashMap<>();
        String header = call.header("Authorization");
        if (header != null && header.startsWith("OAuth "))
        {
            Matcher m = PARAM.matcher(header);
            while (m.find())
            {
                params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
