package com.velvadex.android.api.data;

import com.velvadex.android.api.OutputNode;

/**
 * A course's map answer: its points and elevations as the server sent them.
 */
public class CourseLocations
{
    private final int courseId;
    private final OutputNode output;

    public CourseLocations(int courseId, OutputNode output)
    {
        this.courseId = courseId;
        this.output = output;
    }
}
