package com.velvadex.android.activity.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.api.data.CourseInfo;
import com.velvadex.android.config.BaseFragment;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.activitytype.ActivityType;
import com.ua.zenvenix.user.User;

/**
 * The details of a course, opened from a workout's course list; titled with the course's name.
 */
public class CourseDetailsFragment extends BaseFragment
{
    private static final String ARG_USER = "user";
    private static final String ARG_COURSE = "course";
    private static final String ARG_ACTIVITY_TYPE = "activityType";

    /**
     * @param user         the user whose workout the course was found on
     * @param activityType that workout's activity type
     */
    public static Bundle createArgs(EntityRef<User> user, CourseInfo course, ActivityType activityType)
    {
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER, user);
        args.putSerializable(ARG_COURSE, course);
        args.putParcelable(ARG_ACTIVITY_TYPE, activityType);
        return args;
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Course_Details";
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        CourseInfo course = (CourseInfo) getArguments().getSerializable(ARG_COURSE);
        getHostActivity().setContentTitle(course.getCourseName());
        return null;
    }
}
