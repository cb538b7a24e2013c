package com.velvadex.android.config;

import android.content.Context;

import com.velvadex.android.activity.Launcher;
import com.velvadex.android.activity.components.SponsorLayout;
import com.velvadex.android.activity.core.HostActivity;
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
import com.velvadex.android.config.qualifier.ForApplication;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.activitystory.ActivityStoryManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.route.RouteManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The application's bindings: the Contexts and the SDK. Every class that injects itself is listed
 * in injects. Its adapter (ApplicationModule$$ModuleAdapter) is written by hand, in the style of
 * the generated inject adapters, and must list the same.
 */
@Module(
        injects = {
                Launcher.class,
                SponsorLayout.class,
                HostActivity.class,
                TourFragment.class,
                RecordFragment.class,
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
                WorkoutEditFragment.class
        },
        library = true,
        complete = false
)
public class ApplicationModule
{
    private final BaseApplication application;

    public ApplicationModule(BaseApplication application)
    {
        this.application = application;
    }

    @Provides
    Context provideContext()
    {
        return application;
    }

    @Provides
    @ForApplication
    Context provideApplicationContext()
    {
        return application;
    }

    @Provides
    @Singleton
    Ua provideUa(AppConfig appConfig)
    {
        return new Ua(application, appConfig.getServerBaseUrl());
    }

    @Provides
    UserManager provideUserManager(Ua ua)
    {
        return ua.getUserManager();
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
}
