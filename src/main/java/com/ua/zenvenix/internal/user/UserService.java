/*
 * Creates, fetches and saves users through the base resource service. create builds its own JSON
 * body from the user's serialized fields plus username and password, and sends it with client
 * authentication. Fetch and save use the base methods, with URLs built from the user id.
 */
package com.ua.zenvenix.internal.user;

import com.google.gson.JsonObject;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.authentication.AuthenticationType;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.Calls;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.Json;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.JsonWriter;
import com.ua.zenvenix.internal.Precondition;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.user.User;

import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Users: make one (no sign-in needed), fetch one, save one.
 */
public class UserService extends AbstractResourceService<User>
{
    public UserService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        super(connFactory, authManager, urlBuilder, new JsonParser<User>(User.class), new JsonWriter<User>(), null);
    }

    /**
     * Makes an account: the user's fields plus username and password in one body; expects 201.
     */
    public User create(final String username, final String password, final User user) throws UaException
    {
        // Checked first, so a null user fails here and not while the body is being built.
        Precondition.isNotNull(user, "user");
        final JsonObject body = Json.gson().toJsonTree(user).getAsJsonObject();
        // Added to the serialized tree so the credentials travel in the same body; addProperty
        // replaces any field that already has the same name.
        body.addProperty("username", username);
        body.addProperty("password", password);
        return Calls.call(new Callable<User>()
        {
            @Override
            public User call() throws Exception
            {
                // A JsonObject writer is needed because the body is already a tree, not a User;
                // 201 is the expected status.
                return send(getCreateUrl(), "POST", getCreateAuthenticationType(), new JsonWriter<JsonObject>(), body, jsonParser, 201);
            }
        });
    }

    @Override
    protected AuthenticationType getCreateAuthenticationType()
    {
        // Client authentication, because creating an account needs no signed-in user.
        return AuthenticationType.CLIENT;
    }

    @Override
    protected URL getCreateUrl()
    {
        return urls().buildCreateUserUrl();
    }

    @Override
    protected URL getFetchUrl(Reference ref)
    {
        return urls().buildUserUrl(ref.getId());
    }

    @Override
    protected URL getSaveUrl(User resource)
    {
        return urls().buildUserUrl(resource.getId());
    }

    private UrlBuilderInternal urls()
    {
        return (UrlBuilderInternal) urlBuilder;
    }
}
