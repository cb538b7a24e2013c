package com.velvadex.standin;

import com.google.gson.JsonObject;

/**
 * Profile photos.
 * GET /v1/users/{id}/photo: 200 {"id", "small", "medium", "large", "custom"}, links to the picture
 *   ("custom" holds {width} and {height}).
 * PUT /v1/users/{id}/photo: the signed-in user's picture, as raw bytes with its Content-Type;
 *   200 with the links.
 * GET /v1/users/{id}/photo/image: the picture's bytes as uploaded (no sign-in; size and other
 *   query parameters are ignored); 404 before an upload.
 */
final class ProfilePhotoArea implements Area
{
    @Override
    public void register(Router router)
    {
        router.add("GET", "/v1/users/{id}/photo", call ->
        {
            call.requireUserId();
            call.send(200, resource(call, UsersArea.existing(call).get("id").getAsString()));
        });

        router.add("PUT", "/v1/users/{id}/photo", call ->
        {
            String signedIn = call.requireUserId();
            String id = UsersArea.existing(call).get("id").getAsString();
            if (!signedIn.equals(id))
            {
                throw Call.reject(403, "forbidden", "Only the user can change their photo");
            }
            byte[] bytes = call.bytes();
            if (bytes.length == 0)
            {
                throw Call.reject(400, "bad_request", "The body must be the picture");
            }
            String contentType = call.header("Content-Type");
            call.store().putPhoto(id, contentType != null ? contentType : "application/octet-stream", bytes);
            call.send(200, resource(call, id));
        });

        router.add("GET", "/v1/users/{id}/photo/image", call ->
        {
            Store.Image image = call.store().photo(call.param("id"));
            if (image == null)
            {
                throw Call.reject(404, "not_found", "No picture for user " + call.param("id"));
            }
            call.send(200, image.contentType, image.bytes);
        });
    }

    /**
     * @return the links to the user's picture, on the host the client called
     */
    static JsonObject links(Call call, String userId)
    {
        String image = call.baseUrl() + "/v1/users/" + userId + "/photo/image";
        JsonObject links = new JsonObject();
        links.addProperty("small", image + "?size=small");
        links.addProperty("medium", image + "?size=medium");
        links.addProperty("large", image + "?size=large");
        links.addProperty("custom", image + "?width={width}&height={height}");
        return links;
    }

    private static JsonObject resource(Call call, String userId)
    {
        JsonObject resource = links(call, userId);
        resource.addProperty("id", userId);
        return resource;
    }
}
