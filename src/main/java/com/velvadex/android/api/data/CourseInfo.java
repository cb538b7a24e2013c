package com.velvadex.android.api.data;

import com.velvadex.android.api.OutputNode;

import java.io.Serializable;

/**
 * One course from a courses answer: its name, length and climb in meters, and its thumbnail's URL
 * when the answer has one.
 */
public class CourseInfo implements Serializable
{
    private final String courseName;
    private final double distance;
    private final double elevationDiff;
    private final String courseThumbnail;

    public CourseInfo(OutputNode course)
    {
        courseName = value(course, "name");
        distance = number(course, "distance");
        elevationDiff = number(course, "elevation_diff");
        courseThumbnail = value(course, "thumbnail_url");
    }

    public String getCourseName()
    {
        return courseName;
    }

    public double getDistance()
    {
        return distance;
    }

    public double getElevationDiff()
    {
        return elevationDiff;
    }

    /**
     * @return the URL, or null
     */
    public String getCourseThumbnail()
    {
        return courseThumbnail;
    }

    private static String value(OutputNode node, String name)
    {
        OutputNode child = node.find(name);
        return child == null ? null : child.getValue();
    }

    private static double number(OutputNode node, String name)
    {
        String value = value(node, name);
        return value == null ? 0 : Double.parseDouble(value);
    }
}
