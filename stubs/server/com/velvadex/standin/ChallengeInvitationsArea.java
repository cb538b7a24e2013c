package com.velvadex.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Challenge invitations, kept by this area (one list per server).
 * POST /v1/challenge_invitations {"user_id": invitee, ...}: the signed-in user invites a user to a
 *   challenge; 201 with the invitation, which gets "id", "from_user_id" and "seen": false.
 * GET /v1/challenge_invitations/unseen_count: 200 {"count": n}, the signed-in user's invitations
 *   not yet seen.
 */
final class ChallengeInvitationsArea implements Area
{
    private final List<JsonObject> invitations = new ArrayList<>();

    @Override
    public void register(Router router)
    {
        router.add("POST", "/v1/challenge_invitations", call ->
        {
            String from = call.requireUserId();
            JsonObject invitation = call.json();
            if (!invitation.has("user_id") || call.store().user(invitation.get("user_id").getAsString()) == null)
            {
                throw Call.reject(400, "bad_request", "user_id must name a user");
            }
            synchronized (invitations)
            {
                invitation.addProperty("id", String.valueOf(invitations.size() + 1));
                invitation.addProperty("from_user_id", from);
                invitation.addProperty("seen", false);
                invitations.add(invitation.deepCopy());
            }
            call.send(201, invitation);
        });

        router.add("GET", "/v1/challenge_invitations/unseen_count", call ->
        {
            String userId = call.requireUserId();
            int count = 0;
            synchronized (invitations)
            {
                for (JsonObject invitation : invitations)
                {
                    if (userId.equals(invitation.get("user_id").getAsString()) && !invitation.get("seen").getAsBoolean())
                    {
                        count++;
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", count);
            call.send(200, answer);
        });
    }
}
