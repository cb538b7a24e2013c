/*
 * Builds a reference to one piece of user gear from an id and forms its server path. The id is set
 * through the builder, and each build() makes a new reference from the builder's current id.
 */
package com.ua.zenvenix.gear.user;

import com.ua.zenvenix.Reference;

/**
 * Reference to one piece of a user's gear (e.g. shoes) by its server id.
 */
public class UserGearRef implements Reference
{
    private static final String USER_GEAR_PATH = "/v1/user_gear/";

    private final String id;

    private UserGearRef(String id)
    {
        this.id = id;
    }

    public static Builder getBuilder()
    {
        return new Builder();
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getHref()
    {
        // The href is the fixed path followed by the id, so an id of "42" gives
        // "/v1/user_gear/42".
        return USER_GEAR_PATH + id;
    }

    public static class Builder
    {
        private String id;

        public Builder setGearId(String id)
        {
            this.id = id;
            return this;
        }

        public UserGearRef build()
        {
            return new UserGearRef(id);
        }
    }
}
