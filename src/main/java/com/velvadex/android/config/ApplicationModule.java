/*
 * Supplies the Dagger bindings for the application graph: the application object as both the plain
 * and the @ForApplication Context, one Ua SDK instance, the SDK managers taken from that instance,
 * one OkHttpClient and a RecordAudioAd DAO. Ua is singleton-scoped, so every unscoped manager
 * provider delegates to the same Ua, and the first request for Ua also wires the auth failure
 * listener and ServerRequest's authentication manager. AppConfig, EventBus,
 * CustomAuthenticationManager and WorkoutDatabase are not provided here; complete = false lets the
 * module stand without them. library = true keeps unused provider methods from being reported.
 */
package com.velvadex.android.config;

import android.content.Context;

import com.velvadex.android.activity.Launcher;
import com.velvadex.android.activity.Profile;
import com.velvadex.android.activity.ProfileEdit;
import com.velvadex.android.activity.login.PersonalizationFragment;
import com.velvadex.android.activity.ReportIssue;
import com.velvadex.android.activity.WebViewWindow;
import com.velvadex.android.activity.components.SponsorLayout;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.course.CourseDetailsFragment;
import com.velvadex.android.activity.workout.WorkoutDetailFragment;
import com.velvadex.android.activity.workout.Workouts;
import com.velvadex.android.graphs.line.SeriesGraphFragment;
import com.velvadex.android.graphs.splits.SplitsGraphFragment;
import com.velvadex.android.activity.challenge.groupchallengecreate.view.ChallengeTypeFragment;
import com.velvadex.android.activity.livetracking.LiveSettingsFragment;
import com.velvadex.android.activity.livetracking.LiveTrackingFragment;
import com.velvadex.android.activity.login.JoinFragment;
import com.velvadex.android.activity.login.LoginFragment;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.ads.BannerAdFragment;
import com.velvadex.android.activity.feed.ActivityFeedFragment;
import com.velvadex.android.activity.challenge.challengelist.ChallengesFragment;
import com.velvadex.android.activity.device.ConnectionFragment;
import com.velvadex.android.activity.friend.FriendListFragment;
import com.velvadex.android.gear.GearTrackerFragment;
import com.velvadex.android.activity.goals.GoalsFragment;
import com.velvadex.android.activity.route.RoutesFragment;
import com.velvadex.android.activity.settings.SettingsFragment;
import com.velvadex.android.premium.PremiumUpgradeFragment;
import com.velvadex.android.activity.workout.WorkoutEditFragment;
import com.velvadex.android.activity.fragment.NavigationDrawer;
import com.velvadex.android.auth.AuthenticationManager;
import com.velvadex.android.auth.CustomAuthenticationManager;
import com.velvadex.android.config.qualifier.ForApplication;
import com.velvadex.android.dal.ServerRequest;
import com.velvadex.android.event.EventBus;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.activitystory.ActivityStoryManager;
import com.ua.zenvenix.internal.feature.FeatureManager;
import com.ua.zenvenix.premium.livetracking.LiveTrackingManager;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.route.RouteManager;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager;
import com.ua.zenvenix.user.stats.UserStatsManager;
import com.ua.zenvenix.workout.WorkoutManager;
import com.velvadex.android.dal.settings.ads.RecordAudioAd;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ua.zenvenix.internal.workoutrating.WorkoutRatingManager;
import com.velvadex.android.activity.workout.WorkoutPhotoUploadIntentService;
import com.velvadex.android.sync.SyncRetryIntentService;
import com.velvadex.android.dal.workouts.save.SaveManager;
import com.velvadex.android.ads.RecordAudioAdCompanion;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import dagger.Module;
import dagger.Provides;

/**
 * The application's bindings: the Contexts and the SDK. Every class that injects itself is listed
 * in injects. Its adapter (ApplicationModule$$ModuleAdapter) is written by hand, in the style of
 * the generated inject adapters, and must list the same. SaveManager, RecordAudioAdCompanion and
 * the app's WorkoutManager are listed too, so that they can be had from the graph as the workout
 * screen gets them.
 */
@Module(
        injects = {
                Launcher.class,
                Profile.class,
                ProfileEdit.class,
                PersonalizationFragment.class,
                SponsorLayout.class,
                HostActivity.class,
                ChallengeTypeFragment.class,
                LiveSettingsFragment.class,
                LiveTrackingFragment.class,
                TourFragment.class,
                RecordFragment.class,
                CourseDetailsFragment.class,
                Workouts.class,
                WorkoutDetailFragment.class,
                SeriesGraphFragment.class,
                SplitsGraphFragment.class,
                BannerAdFragment.class,
                ActivityFeedFragment.class,
                ChallengesFragment.class,
                ConnectionFragment.class,
                FriendListFragment.class,
                GearTrackerFragment.class,
                GoalsFragment.class,
                RoutesFragment.class,
                SettingsFragment.class,
                PremiumUpgradeFragment.class,
                WorkoutEditFragment.class,
                NavigationDrawer.class,
                LoginFragment.class,
                JoinFragment.class,
                WebViewWindow.class,
                ReportIssue.class,
                WorkoutPhotoUploadIntentService.class,
                SyncRetryIntentService.class,
                SaveManager.class,
                RecordAudioAdCompanion.class,
                com.velvadex.android.dal.workouts.WorkoutManager.class
        },
        library = true,
        complete = false
)
public class ApplicationModule
{
    // The Application object lives as long as the process, so handing it out as a Context never
    // ties an injected object to one activity's lifetime.
    private final BaseApplication application;

    // Built once, in BaseApplication.onCreate, which passes itself in.
    public ApplicationModule(BaseApplication application)
    {
        this.application = application;
    }

    // An injection point that asks for a plain Context, as UacfSdkConfig does, gets the
    // application and never an activity.
    @Provides
    Context provideContext()
    {
        return application;
    }

    // The qualified binding returns the same object as the plain one; the qualifier only lets a
    // caller state that it needs the application context.
    @Provides
    @ForApplication
    Context provideApplicationContext()
    {
        return application;
    }

    /**
     * The SDK. authManager is made first so that it hears the LogoutEvent that the failure listener
     * posts when the server refuses the sign-in; it also signs the app's own requests.
     */
    @Provides
    @Singleton
    Ua provideUa(AppConfig appConfig, EventBus eventBus, CustomAuthenticationManager authManager)
    {
        // The base URL is read from AppConfig once, when the singleton is first built; a later
        // change to AppConfig does not reach this Ua.
        Ua ua = new Ua(application, appConfig.getServerBaseUrl());
        // The listener gets the EventBus so that an authentication failure can be posted as an
        // event instead of being handled inside the SDK.
        ua.setAuthenticationFailureListener(new AuthenticationFailureListenerImpl(eventBus));
        // This static setter runs only when Ua is first provided, because the binding is a
        // singleton; ServerRequest has no authentication manager until something in the graph has
        // asked for Ua.
        ServerRequest.setAuthenticationManager(authManager);
        return ua;
    }

    // Binds the interface to the custom implementation; whether all callers share one instance
    // depends on how CustomAuthenticationManager itself is scoped, since this method adds no
    // scope.
    @Provides
    AuthenticationManager provideAuthenticationManager(CustomAuthenticationManager authManager)
    {
        return authManager;
    }

    // These manager providers are unscoped, so each injection calls the getter again, but always
    // on the one singleton Ua.
    @Provides
    UserManager provideUserManager(Ua ua)
    {
        return ua.getUserManager();
    }

    // This is the SDK's WorkoutManager from com.ua.zenvenix.workout; it is a different type from
    // the app's com.velvadex.android.dal.workouts.WorkoutManager named in the injects list.
    @Provides
    WorkoutManager provideWorkoutManager(Ua ua)
    {
        return ua.getWorkoutManager();
    }

    @Provides
    ActivityTypeManager provideActivityTypeManager(Ua ua)
    {
        return ua.getActivityTypeManager();
    }

    @Provides
    UserStatsManager provideUserStatsManager(Ua ua)
    {
        return ua.getUserStatsManager();
    }

    @Provides
    UserProfilePhotoManager provideUserProfilePhotoManager(Ua ua)
    {
        return ua.getUserProfilePhotoManager();
    }

    @Provides
    FeatureManager provideFeatureManager(Ua ua)
    {
        return ua.getFeatureManager();
    }

    @Provides
    LiveTrackingManager provideLiveTrackingManager(Ua ua)
    {
        return ua.getLiveTrackingManager();
    }

    @Provides
    RouteManager provideRouteManager(Ua ua)
    {
        return ua.getRouteManager();
    }

    @Provides
    ActivityStoryManager provideActivityStoryManager(Ua ua)
    {
        return ua.getActivityStoryManager();
    }

    // One client for the whole graph, so every caller shares a single connection pool and set of
    // threads.
    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient()
    {
        return new OkHttpClient();
    }

    // The DAO is keyed by Long row ids and throws RuntimeException in place of SQLException; the
    // method is unscoped, so each injection asks the database again.
    @Provides
    RuntimeExceptionDao<RecordAudioAd, Long> provideRecordAudioAdOrm(WorkoutDatabase database)
    {
        return database.getRuntimeExceptionDao(RecordAudioAd.class);
    }

    // Delegates to the singleton Ua, like the other manager providers.
    @Provides
    WorkoutRatingManager provideWorkoutRatingManager(Ua ua)
    {
        return ua.getWorkoutRatingManager();
    }
}
