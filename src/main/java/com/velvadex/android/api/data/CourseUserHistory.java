package com.velvadex.android.api.data;

import com.velvadex.android.api.OutputNode;

/**
 * The signed-in user's history on a course, as the server sent it.
 */
public class CourseUserHistory
{
    private final OutputNode output;

    public CourseUserHistory(OutputNode output)
    {
        this.output = output;
    }
}
