/*
 * Wires the SDK together for one server. The constructor makes one URL builder, one dispatcher and
 * one connection factory per instance. It builds the authentication manager first, then a service
 * for each area from those shared parts, then a manager around each service. Managers with
 * callbacks also get the dispatcher; the feature, live tracking, activity type and workout rating
 * managers get only their service. All wiring is fixed at construction: the getters return the
 * managers as built, and the failure listener is handed on to the shared connection factory.
 */
package com.ua.zenvenix;

import android.content.Context;

import com.ua.zenvenix.activitystory.ActivityStoryManager;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.Dispatcher;
import com.ua.zenvenix.internal.activitystory.ActivityStoryService;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.internal.feature.FeatureManager;
import com.ua.zenvenix.internal.feature.FeatureService;
import com.ua.zenvenix.internal.livetracking.LiveTrackingService;
import com.ua.zenvenix.internal.activitytype.ActivityTypeService;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.internal.profilephoto.UserProfilePhotoService;
import com.ua.zenvenix.internal.route.RouteService;
import com.ua.zenvenix.internal.user.UserService;
import com.ua.zenvenix.internal.userstats.UserStatsService;
import com.ua.zenvenix.premium.livetracking.LiveTrackingManager;
import com.ua.zenvenix.internal.workout.WorkoutService;
import com.ua.zenvenix.internal.workoutrating.WorkoutRatingManager;
import com.ua.zenvenix.internal.workoutrating.WorkoutRatingService;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.route.RouteManager;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager;
import com.ua.zenvenix.user.stats.UserStatsManager;
import com.ua.zenvenix.workout.WorkoutManager;

/**
 * The SDK: one instance per API server, holding its managers. A sign-in made through one instance
 * is seen by every later instance on the same Context.
 */
public class Ua
{
    /**
     * Told, on the main thread, when the server refuses the held sign-in (HTTP 401).
     */
    public interface AuthenticationFailureListener
    {
        void onAuthenticationFail(UaException e);
    }

    /**
     * Told, on the main thread, how a sign-in went: the signed-in user, or the failure.
     */
    public interface LoginCallback
    {
        void onLogin(User user, UaException e);
    }

    /**
     * One factory per instance, given to the authentication manager and to every service built
     * below, so setAuthenticationFailureListener reaches the factory all of them use.
     */
    private final ConnectionFactory connFactory;
    private final AuthenticationManager authenticationManager;
    private final UserManager userManager;
    private final UserStatsManager userStatsManager;
    private final UserProfilePhotoManager userProfilePhotoManager;
    private final RouteManager routeManager;
    private final ActivityStoryManager activityStoryManager;
    private final FeatureManager featureManager;
    private final LiveTrackingManager liveTrackingManager;
    private final WorkoutManager workoutManager;
    private final ActivityTypeManager activityTypeManager;
    private final WorkoutRatingManager workoutRatingManager;

    /**
     * @param baseUrl the API server, e.g. "http://localhost:8765"
     */
    public Ua(Context context, String baseUrl)
    {
        // The application context outlives any activity passed in; the given Context is used only
        // when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Every service and the authentication manager of this instance build their URLs from this
        // one baseUrl.
        UrlBuilderInternal urlBuilder = new UrlBuilderInternal(baseUrl);
        // One dispatcher, shared by each manager that runs calls and hands back callbacks.
        Dispatcher dispatcher = new Dispatcher();
        connFactory = new ConnectionFactory();
        // Built before any service, because each service constructor takes it. It keeps the
        // sign-in in SharedPreferences under appContext, which is how separate instances share one
        // sign-in.
        authenticationManager = new AuthenticationManager(appContext, connFactory, urlBuilder);
        // UserManager also gets appContext and the authentication manager itself. It is the only
        // manager handed the authentication manager directly.
        userManager = new UserManager(appContext, authenticationManager,
                new UserService(connFactory, authenticationManager, urlBuilder), dispatcher);
        userStatsManager = new UserStatsManager(
                new UserStatsService(connFactory, authenticationManager, urlBuilder), dispatcher);
        // The other manager that receives appContext.
        userProfilePhotoManager = new UserProfilePhotoManager(appContext,
                new UserProfilePhotoService(connFactory, authenticationManager, urlBuilder), dispatcher);
        routeManager = new RouteManager(new RouteService(connFactory, authenticationManager, urlBuilder), dispatcher);
        activityStoryManager = new ActivityStoryManager(
                new ActivityStoryService(connFactory, authenticationManager, urlBuilder), dispatcher);
        // From here on, only WorkoutManager gets the dispatcher; these others take just their
        // service.
        featureManager = new FeatureManager(new FeatureService(connFactory, authenticationManager, urlBuilder));
        liveTrackingManager = new LiveTrackingManager(new LiveTrackingService(connFactory, authenticationManager, urlBuilder));
        workoutManager = new WorkoutManager(new WorkoutService(connFactory, authenticationManager, urlBuilder), dispatcher);
        activityTypeManager = new ActivityTypeManager(new ActivityTypeService(connFactory, authenticationManager, urlBuilder));
        workoutRatingManager = new WorkoutRatingManager(new WorkoutRatingService(connFactory, authenticationManager, urlBuilder));
    }

    /**
     * The listener goes to this instance's connection factory, the one every service here was
     * built with.
     */
    public void setAuthenticationFailureListener(AuthenticationFailureListener listener)
    {
        connFactory.setAuthenticationFailureListener(listener);
    }

    /**
     * Each getter returns the object built in the constructor and creates nothing, so repeated
     * calls give the same object.
     */
    public AuthenticationManager getAuthenticationManager()
    {
        return authenticationManager;
    }

    public UserManager getUserManager()
    {
        return userManager;
    }

    public UserStatsManager getUserStatsManager()
    {
        return userStatsManager;
    }

    public UserProfilePhotoManager getUserProfilePhotoManager()
    {
        return userProfilePhotoManager;
    }

    public RouteManager getRouteManager()
    {
        return routeManager;
    }

    public ActivityStoryManager getActivityStoryManager()
    {
        return activityStoryManager;
    }

    public FeatureManager getFeatureManager()
    {
        return featureManager;
    }

    public LiveTrackingManager getLiveTrackingManager()
    {
        return liveTrackingManager;
    }

    public WorkoutManager getWorkoutManager()
    {
        return workoutManager;
    }

    public ActivityTypeManager getActivityTypeManager()
    {
        return activityTypeManager;
    }

    public WorkoutRatingManager getWorkoutRatingManager()
    {
        return workoutRatingManager;
    }
}
