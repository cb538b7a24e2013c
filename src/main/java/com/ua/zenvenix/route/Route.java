package com.ua.zenvenix.route;

import com.google.gson.annotations.SerializedName;

/**
 * A route a workout can follow.
 */
public class Route
{
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public RouteRef getRef()
    {
        return id == null ? null : RouteRef.getBuilder().setId(id).build();
    }

    public String getName()
    {
        return name;
    }
}
