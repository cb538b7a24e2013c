package com.ua.zenvenix.route;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * A route a workout can follow: its length, its climb and, when fetched "detailed", its points.
 * Distances and elevations are in meters.
 */
public class Route
{
    /**
     * One point of the route; the elevation may be null.
     */
    public static class Point
    {
        @SerializedName("lat")
        private double latitude;
        @SerializedName("lng")
        private double longitude;
        @SerializedName("ele")
        private Double elevation;

        public double getLatitude()
        {
            return latitude;
        }

        public double getLongitude()
        {
            return longitude;
        }

        public Double getElevation()
        {
            return elevation;
        }
    }

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("distance")
    private Double distance;
    @SerializedName("total_ascent")
    private Double totalAscent;
    @SerializedName("max_elevation")
    private Double maxElevation;
    @SerializedName("min_elevation")
    private Double minElevation;
    @SerializedName("points")
    private List<Point> points;

    public RouteRef getRef()
    {
        return id == null ? null : RouteRef.getBuilder().setId(id).build();
    }

    public String getName()
    {
        return name;
    }

    /**
     * @return never null; 0 when the route has no length
     */
    public Double getDistanceMeters()
    {
        return distance != null ? distance : 0.0;
    }

    public Double getTotalAscent()
    {
        return totalAscent;
    }

    public Double getMaxElevation()
    {
        return maxElevation;
    }

    public Double getMinElevation()
    {
        return minElevation;
    }

    public int getTotalPoints()
    {
        return points == null ? 0 : points.size();
    }

    /**
     * @return the points in order; empty unless the route was fetched "detailed"
     */
    public List<Point> getPoints()
    {
        return points == null ? Collections.<Point>emptyList() : Collections.unmodifiableList(points);
    }
}
