/*
 * Immutable reference to a route, made through its Builder; getHref adds the field set as a query
 * parameter so the fetched route can carry its points.
 */
package com.ua.zenvenix.route;

import com.ua.zenvenix.Reference;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

/**
 * Reference to one route by its server id. The field set "detailed" asks for the route's points
 * too.
 */
public class RouteRef implements Reference
{
    private final String id;
    private final String fieldSet;

    private RouteRef(String id, String fieldSet)
    {
        this.id = id;
        this.fieldSet = fieldSet;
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
        // With fieldSet "detailed" the href is the route's href followed by ?field_set=detailed;
        // with no field set it is the bare route href.
        return UrlBuilderInternal.getRouteHref(id) + (fieldSet != null ? "?field_set=" + fieldSet : "");
    }

    public static class Builder
    {
        private String id;
        private String fieldSet;

        public Builder setId(String id)
        {
            this.id = id;
            return this;
        }

        public Builder setFieldSet(String fieldSet)
        {
            this.fieldSet = fieldSet;
            return this;
        }

        /**
         * build does not check the id, so a ref may carry a null id.
         */
        public RouteRef build()
        {
            return new RouteRef(id, fieldSet);
        }
    }
}
