package com.velvadex.standin;

import com.google.gson.JsonObject;

/**
 * Premium status on the app's mobile API.
 * GET /mobile/store/user/me/premium_status (signed in): 200 {"result_status": 1, "data":
 * {"days_left"}}. Nothing can be bought here, so no user has premium days: days_left is 0.
 */
final class PremiumStatusArea implements Area
{
    @Override
    public void register(Router router)
    {
        router.add("GET", "/mobile/store/user/me/premium_status", call ->
        {
            if (call.store().user(call.requireUserId()) == null)
            {
                throw Call.reject(404, "not_found", "No such user");
            }
            JsonObject data = new JsonObject();
            data.addProperty("days_left", 0);
            JsonObject answer = new JsonObject();
            answer.addProperty("result_status", 1);
            answer.add("data", data);
            call.send(200, answer);
        });
    }
}
