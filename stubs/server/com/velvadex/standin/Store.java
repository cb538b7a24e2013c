package com.velvadex.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the server was sent, in memory, shared by all areas. Objects go in and out as deep
 * copies, so an area changes the store only through these methods.
 *
 * Workouts are JSON objects with at least "start_datetime" (ISO-8601 instant) and "aggregates"
 * {"distance_total" m, "active_time_total" s, "metabolic_energy_total" J}; the user stats are
 * computed from them.
 */
public final class Store
{
    /**
     * A stored picture.
     */
    public static final class Image
    {
        public final String contentType;
        public final byte[] bytes;

        Image(String contentType, byte[] bytes)
        {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Image> photos = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> workouts = new LinkedHashMap<>();
    private final Map<String, String> facebookAccounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> oauth1Tokens = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> connections = new LinkedHashMap<>();
    private final Map<String, JsonObject> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> stories = new LinkedHashMap<>();
    private int lastUserId;
    private int lastRouteId;
    private int lastStoryId;
    private int lastWorkoutId;

    /**
     * Stores user under a new id, which it gets in "id"; returns the stored copy.
     */
    public synchronized JsonObject addUser(JsonObject user)
    {
        JsonObject stored = user.deepCopy();
        stored.addProperty("id", String.valueOf(++lastUserId));
        users.put(stored.get("id").getAsString(), stored);
        return stored.deepCopy();
    }

    /**
     * Replaces the user with the same "id".
     */
    public synchronized void putUser(JsonObject user)
    {
        users.put(user.get("id").getAsString(), user.deepCopy());
    }

    /**
     * @return the user, or null
     */
    public synchronized JsonObject user(String id)
    {
        JsonObject user = users.get(id);
        return user == null ? null : user.deepCopy();
    }

    /**
     * @return every user, in the order they were made
     */
    public synchronized List<JsonObject> users()
    {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject user : users.values())
        {
            copies.add(user.deepCopy());
        }
        return copies;
    }

    /**
     * @return the first user whose field has value, ignoring case, or null
     */
    public synchronized JsonObject findUser(String field, String value)
    {
        if (value == null)
        {
            return null;
        }
        for (JsonObject user : users.values())
        {
            if (user.has(field) && !user.get(field).isJsonNull() && value.equalsIgnoreCase(user.get(field).getAsString()))
            {
                return user.deepCopy();
            }
        }
        return null;
    }

    /**
     * @return a new access token for the user
     */
    public synchronized String newToken(String userId)
    {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /**
     * @return the user the token was given to, or null
     */
    public synchronized String userIdForToken(String token)
    {
        return tokens.get(token);
    }

    public synchronized void putPhoto(String userId, String contentType, byte[] bytes)
    {
        photos.put(userId, new Image(contentType, bytes.clone()));
    }

    /**
     * @return the user's picture, or null
     */
    public synchronized Image photo(String userId)
    {
        return photos.get(userId);
    }

    public synchronized void addWorkout(String userId, JsonObject workout)
    {
        workouts.computeIfAbsent(userId, k -> new ArrayList<>()).add(workout.deepCopy());
    }

    public synchronized List<JsonObject> workouts(String userId)
    {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject workout : workouts.getOrDefault(userId, new ArrayList<>()))
        {
            copies.add(workout.deepCopy());
        }
        return copies;
    }

    /**
     * @return an id no workout has had yet
     */
    public synchronized String newWorkoutId()
    {
        return String.valueOf(++lastWorkoutId);
    }

    /**
     * @return the workout whose "id" is id, whoever's it is, or null
     */
    public synchronized JsonObject workout(String id)
    {
        for (List<JsonObject> list : workouts.values())
        {
            for (JsonObject workout : list)
            {
                if (workout.has("id") && id.equals(workout.get("id").getAsString()))
                {
                    return workout.deepCopy();
                }
            }
        }
        return null;
    }

    /**
     * Removes the workout whose "id" is id.
     *
     * @return whether there was one
     */
    public synchronized boolean removeWorkout(String id)
    {
        for (List<JsonObject> list : workouts.values())
        {
            if (list.removeIf(workout -> workout.has("id") && id.equals(workout.get("id").getAsString())))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Ties a Facebook account (here: its access token) to the user.
     */
    public synchronized void tieFacebookAccount(String facebookToken, String userId)
    {
        facebookAccounts.put(facebookToken, userId);
    }

    /**
     * @return the user the Facebook account is tied to, or null
     */
    public synchronized String userIdForFacebookAccount(String facebookToken)
    {
        return facebookAccounts.get(facebookToken);
    }

    /**
     * Stores an OAuth1 token: {"secret", "kind": "request"|"access", "user_id"?, "verifier"?}.
     */
    public synchronized void putOauth1Token(String token, JsonObject details)
    {
        oauth1Tokens.put(token, details.deepCopy());
    }

    /**
     * @return the OAuth1 token's details, or null
     */
    public synchronized JsonObject oauth1Token(String token)
    {
        JsonObject details = oauth1Tokens.get(token);
        return details == null ? null : details.deepCopy();
    }

    public synchronized void removeOauth1Token(String token)
    {
        oauth1Tokens.remove(token);
    }

    /**
     * Keeps the user's connection to another service, one per "remote_type".
     */
    public synchronized void putConnection(String userId, JsonObject connection)
    {
        connections.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                .put(connection.get("remote_type").getAsString(), connection.deepCopy());
    }

    /**
     * Stores route under a new numeric id, which it gets in "id"; returns the stored copy.
     */
    public synchronized JsonObject addRoute(JsonObject route)
    {
        JsonObject stored = route.deepCopy();
        stored.addProperty("id", String.valueOf(++lastRouteId));
        routes.put(stored.get("id").getAsString(), stored);
        return stored.deepCopy();
    }

    /**
     * @return the route, or null
     */
    public synchronized JsonObject route(String id)
    {
        JsonObject route = routes.get(id);
        return route == null ? null : route.deepCopy();
    }

    public synchronized List<JsonObject> routes()
    {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject route : routes.values())
        {
            copies.add(route.deepCopy());
        }
        return copies;
    }

    /**
     * Stores story under a new id, which it gets in "id"; returns the stored copy.
     */
    public synchronized JsonObject addStory(JsonObject story)
    {
        JsonObject stored = story.deepCopy();
        stored.addProperty("id", String.valueOf(++lastStoryId));
        stories.put(stored.get("id").getAsString(), stored);
        return stored.deepCopy();
    }

    /**
     * Replaces the story with the same "id".
     */
    public synchronized void putStory(JsonObject story)
    {
        stories.put(story.get("id").getAsString(), story.deepCopy());
    }

    /**
     * Removes the story and the comments on it.
     */
    public synchronized void removeStory(String id)
    {
        stories.remove(id);
        stories.values().removeIf(story -> story.has("target_id") && id.equals(story.get("target_id").getAsString()));
    }

    /**
     * @return the story, or null
     */
    public synchronized JsonObject story(String id)
    {
        JsonObject story = stories.get(id);
        return story == null ? null : story.deepCopy();
    }

    /**
     * @return the story whose object is the workout, or null
     */
    public synchronized JsonObject workoutStory(String workoutId)
    {
        for (JsonObject story : stories.values())
        {
            JsonObject object = story.getAsJsonObject("object");
            if ("workout".equals(object.get("type").getAsString()) && workoutId.equals(object.get("id").getAsString()))
            {
                return story.deepCopy();
            }
        }
        return null;
    }

    /**
     * @return the comments on the story, oldest first
     */
    public synchronized List<JsonObject> comments(String storyId)
    {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject story : stories.values())
        {
            if (story.has("target_id") && storyId.equals(story.get("target_id").getAsString()))
            {
                copies.add(story.deepCopy());
            }
        }
        return copies;
    }
}
