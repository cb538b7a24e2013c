package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * Activity stories: a workout's story (made when first asked for, by the workout's owner), and
 * the likes and comments on stories. Comments are stories of their own.
 * GET /v1/activity_stories?object_type=workout&object_id={id}: 200 {"items": [the workout's
 *   story]}; 404 for a workout the store does not hold.
 * GET /v1/activity_stories/{id}/comments: 200 {"items": [comments, oldest first]}.
 * POST /v1/activity_stories/{id}/likes: the signed-in user likes the story; 201 with the like.
 * DELETE /v1/activity_stories/{id}/likes: the signed-in user's like is taken back; 204.
 * POST /v1/activity_stories/{id}/comments {"text"}: 201 with the comment; blank text is 400.
 * DELETE /v1/activity_stories/{id}: only its actor; 204.
 * A story is answered as {"id", "actor": {"id", "title"}, "object": {"type", "id"} or
 * {"type": "comment", "text"}, "published", "likes": {"count", "liked" (by the signed-in user)}}.
 */
final class ActivityStoriesArea implements Area
{
    private static final String PATH = "/v1/activity_stories";

    @Override
    public void register(Router router)
    {
        router.add("GET", PATH, call ->
        {
            String userId = call.requireUserId();
            if (!"workout".equals(call.query("object_type")) || call.query("object_id") == null)
            {
                throw Call.reject(400, "bad_request", "object_type=workout and object_id are required");
            }
            JsonObject story = workoutStory(call, call.query("object_id"));
            JsonArray items = new JsonArray();
            items.add(view(call, story, userId));
            call.send(200, page(items));
        });

        router.add("GET", PATH + "/{id}/comments", call ->
        {
            String userId = call.requireUserId();
            JsonObject story = existing(call);
            JsonArray items = new JsonArray();
            for (JsonObject comment : call.store().comments(story.get("id").getAsString()))
            {
                items.add(view(call, comment, userId));
            }
            call.send(200, page(items));
        });

        router.add("POST", PATH + "/{id}/likes", call ->
        {
            String userId = call.requireUserId();
            JsonObject story = existing(call);
            JsonArray likes = story.getAsJsonArray("likers");
            if (!contains(likes, userId))
            {
                likes.add(userId);
                call.store().putStory(story);
            }
            JsonObject like = new JsonObject();
            like.addProperty("type", "like");
            like.addProperty("id", story.get("id").getAsString());
            call.send(201, view(call, newStory(userId, like), userId));
        });

        router.add("DELETE", PATH + "/{id}/likes", call ->
        {
            String userId = call.requireUserId();
            JsonObject story = existing(call);
            JsonArray likes = story.getAsJsonArray("likers");
            for (int i = likes.size() - 1; i >= 0; i--)
            {
                if (userId.equals(likes.get(i).getAsString()))
                {
                    likes.remove(i);
                }
            }
            call.store().putStory(story);
            call.send(204, "application/json", new byte[0]);
        });

        router.add("POST", PATH + "/{id}/comments", call ->
        {
            String userId = call.requireUserId();
            JsonObject story = existing(call);
            JsonObject request = call.json();
            String text = request.has("text") && !request.get("text").isJsonNull() ? request.get("text").getAsString() : "";
            if (text.trim().isEmpty())
            {
                throw Call.reject(400, "bad_request", "A comment needs text");
            }
            JsonObject object = new JsonObject();
            object.addProperty("type", "comment");
            object.addProperty("text", text);
            JsonObject comment = newStory(userId, object);
            comment.addProperty("target_id", story.get("id").getAsString());
            call.send(201, view(call, call.store().addStory(comment), userId));
        });

        router.add("DELETE", PATH + "/{id}", call ->
        {
            String userId = call.requireUserId();
            JsonObject story = existing(call);
            if (!userId.equals(story.get("actor_id").getAsString()))
            {
                throw Call.reject(403, "forbidden", "Only its author can delete a story");
            }
            call.store().removeStory(story.get("id").getAsString());
            call.send(204, "application/json", new byte[0]);
        });
    }

    /**
     * @return the workout's story, made now when it has none yet
     */
    private static JsonObject workoutStory(Call call, String workoutId)
    {
        synchronized (call.store())
        {
            JsonObject story = call.store().workoutStory(workoutId);
            if (story != null)
            {
                return story;
            }
            JsonObject workout = call.store().workout(workoutId);
            if (workout == null)
            {
                throw Call.reject(404, "not_found", "No workout " + workoutId);
            }
            JsonObject object = new JsonObject();
            object.addProperty("type", "workout");
            object.addProperty("id", workoutId);
            JsonObject made = newStory(workout.get("user_id").getAsString(), object);
            if (workout.has("start_datetime"))
            {
                made.add("published", workout.get("start_datetime").deepCopy());
            }
            return call.store().addStory(made);
        }
    }

    private static JsonObject newStory(String actorId, JsonObject object)
    {
        JsonObject story = new JsonObject();
        story.addProperty("actor_id", actorId);
        story.add("object", object);
        story.addProperty("published", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        story.add("likers", new JsonArray());
        return story;
    }

    private static JsonObject existing(Call call)
    {
        JsonObject story = call.store().story(call.param("id"));
        if (story == null)
        {
            throw Call.reject(404, "not_found", "No story " + call.param("id"));
        }
        return story;
    }

    /**
     * The story as answered to the signed-in user.
     */
    private static JsonObject view(Call call, JsonObject story, String userId)
    {
        JsonObject view = new JsonObject();
        if (story.has("id"))
        {
            view.add("id", story.get("id").deepCopy());
        }
        String actorId = story.get("actor_id").getAsString();
        JsonObject actor = new JsonObject();
        actor.addProperty("id", actorId);
        actor.addProperty("title", title(call.store().user(actorId)));
        view.add("actor", actor);
        view.add("object", story.get("object").deepCopy());
        view.add("published", story.get("published").deepCopy());
        JsonArray likers = story.getAsJsonArray("likers");
        JsonObject likes = new JsonObject();
        likes.addProperty("count", likers.size());
        likes.addProperty("liked", contains(likers, userId));
        view.add("likes", likes);
        return view;
    }

    /**
     * @return "first last", or the username when the user gave no name
     */
    private static String title(JsonObject user)
    {
        if (user == null)
        {
            return null;
        }
        String name = (text(user, "first_name") + " " + text(user, "last_name")).trim();
        return name.isEmpty() ? text(user, "username") : name;
    }

    private static String text(JsonObject object, String name)
    {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static boolean contains(JsonArray array, String value)
    {
        for (JsonElement element : array)
        {
            if (value.equals(element.getAsString()))
            {
                return true;
            }
        }
        return false;
    }

    private static JsonObject page(JsonArray items)
    {
        JsonObject page = new JsonObject();
        page.add("items", items);
        return page;
    }
}
