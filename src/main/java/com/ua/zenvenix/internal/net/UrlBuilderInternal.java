package com.ua.zenvenix.internal.net;

import com.ua.zenvenix.user.stats.UserStatsRef;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The one place that knows the API's paths; every path hangs off the base URL given to Ua.
 */
public class UrlBuilderInternal implements UrlBuilder
{
    private static final String USERS_PATH = "/v1/users/";
    private static final String ROUTES_PATH = "/v1/routes/";
    private static final String ACTIVITY_STORIES_PATH = "/v1/activity_stories";
    private static final String WORKOUTS_PATH = "/v1/workouts";
    private static final String ACTIVITY_TYPES_PATH = "/v1/activity_types/";

    private final String baseUrl;

    public UrlBuilderInternal(String baseUrl)
    {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        // a bad base URL fails here, so building URLs later can't
        buildUrl("/");
    }

    @Override
    public String getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * @return the href of a user; id "self" is the signed-in user
     */
    public static String getUserHref(String userId)
    {
        return USERS_PATH + userId;
    }

    public static String getUserStatsHref(String userId)
    {
        return getUserHref(userId) + "/stats";
    }

    public static String getUserProfilePhotoHref(String userId)
    {
        return getUserHref(userId) + "/photo";
    }

    public static String getRouteHref(String routeId)
    {
        return ROUTES_PATH + routeId;
    }

    /**
     * @return the href of the stories about one object, e.g. a workout
     */
    public static String getActivityStoriesHref(String objectType, String objectId)
    {
        return ACTIVITY_STORIES_PATH + "?object_type=" + objectType + "&object_id=" + objectId;
    }

    public static String getActivityStoryHref(String storyId)
    {
        return ACTIVITY_STORIES_PATH + "/" + storyId;
    }

    public static String getActivityStoryCommentsHref(String storyId)
    {
        return getActivityStoryHref(storyId) + "/comments";
    }

    /**
     * @return the first page of the live trackings the user may follow
     */
    public static String getLiveTrackingListHref(String userId)
    {
        return "/v1/live_tracking?user=" + userId;
    }

    public URL buildFeaturesUrl()
    {
        return buildUrl("/v1/features");
    }

    /**
     * @return the href of the workout list; the list refs add their query to it
     */
    public static String getWorkoutListHref()
    {
        return WORKOUTS_PATH;
    }

    public static String getWorkoutHref(String workoutId)
    {
        return WORKOUTS_PATH + "/" + workoutId;
    }

    public static String getActivityTypeHref(String activityTypeId)
    {
        return ACTIVITY_TYPES_PATH + activityTypeId;
    }

    public URL buildTokenUrl()
    {
        return buildUrl("/v1/oauth2/token");
    }

    public URL buildFacebookConnectUrl()
    {
        return buildUrl("/v1/oauth2/connect/facebook");
    }

    public URL buildCreateUserUrl()
    {
        return buildUrl("/v1/users");
    }

    public URL buildUserUrl(String userId)
    {
        return buildUrl(getUserHref(userId));
    }

    public URL buildUserStatsUrl(UserStatsRef ref)
    {
        return buildUrl(ref.getHref());
    }

    public URL buildUserProfilePhotoUrl(String userId)
    {
        return buildUrl(getUserProfilePhotoHref(userId));
    }

    public URL buildCreateWorkoutUrl()
    {
        return buildUrl(getWorkoutListHref());
    }

    /**
     * @param withTimeSeries whether the answer carries the workout's time series
     */
    public URL buildWorkoutUrl(String workoutId, boolean withTimeSeries)
    {
        return buildUrl(getWorkoutHref(workoutId) + (withTimeSeries ? "?field_set=time_series" : ""));
    }

    public URL buildActivityTypeUrl(String activityTypeId)
    {
        return buildUrl(getActivityTypeHref(activityTypeId));
    }

    /**
     * @param href an absolute URL, or a path on the API server
     */
    public URL buildUrl(String href)
    {
        try
        {
            return href.startsWith("http://") || href.startsWith("https://") ? new URL(href) : new URL(baseUrl + href);
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException("Bad URL " + href, e);
        }
    }
}
