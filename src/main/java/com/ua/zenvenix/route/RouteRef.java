package com.ua.zenvenix.route;

import com.ua.zenvenix.Reference;

/**
 * Reference to one route by its server id.
 */
public class RouteRef implements Reference
{
    private static final String ROUTES_PATH = "/v1/routes/";

    private final String id;

    private RouteRef(String id)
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
        return ROUTES_PATH + id;
    }

    public static class Builder
    {
        private String id;

        public Builder setId(String id)
        {
            this.id = id;
            return this;
        }

        public RouteRef build()
        {
            return new RouteRef(id);
        }
    }
}
