package com.velvadex.android.config;

import android.content.Context;

import com.velvadex.android.activity.Launcher;
import com.velvadex.android.activity.components.SponsorLayout;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.config.qualifier.ForApplication;
import com.velvadex.android.dal.settings.ads.RecordAudioAd;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.premium.user.UserManager;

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
                RecordFragment.class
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
    RuntimeExceptionDao<RecordAudioAd, Long> provideRecordAudioAdOrm(WorkoutDatabase database)
    {
        return database.getRuntimeExceptionDao(RecordAudioAd.class);
    }
}
