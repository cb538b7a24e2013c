package com.velvadex.android.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses found on a route, and the state of the search ("pending" while the server is still
 * matching).
 */
public class RouteCourses
{
    private final Long routeId;
    private final List<CourseInfo> courses = new ArrayList<CourseInfo>();
    private String status;

    public RouteCourses(Long routeId)
    {
        this.routeId = routeId;
    }

    public void addCourse(CourseInfo course)
    {
        courses.add(course);
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public int getCoursesSize()
    {
        return courses.size();
    }

    public CourseInfo getCourse(int index)
    {
        return courses.get(index);
    }
}
