/*
 * Hands Dagger the module's bindings: getBindings registers one provides binding per
 * ApplicationModule provides method under a string key, and each nested adapter ties one key to
 * one module method. For an adapter with dependencies, the Linker first runs attach, which looks
 * up each needed key, and getDependencies reports those bindings for the graph's checks; only then
 * may get run, calling the module method with each dependency's current value. Ten bindings are
 * built from the Ua binding, which itself needs AppConfig, EventBus and
 * CustomAuthenticationManager. The two Context bindings and the OkHttpClient binding need nothing
 * from the graph.
 */
package com.velvadex.android.config;

import android.content.Context;

import com.ua.zenvenix.Ua;
import com.ua.zenvenix.activitystory.ActivityStoryManager;
import com.ua.zenvenix.internal.feature.FeatureManager;
import com.ua.zenvenix.premium.livetracking.LiveTrackingManager;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.route.RouteManager;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager;
import com.ua.zenvenix.user.stats.UserStatsManager;
import com.velvadex.android.auth.AuthenticationManager;
import com.velvadex.android.auth.CustomAuthenticationManager;
import com.velvadex.android.event.EventBus;
import com.ua.zenvenix.workout.WorkoutManager;
import com.velvadex.android.dal.settings.ads.RecordAudioAd;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ua.zenvenix.internal.workoutrating.WorkoutRatingManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * The adapter Dagger loads for {@code ApplicationModule}: its injects list and a binding for each
 * of its provides methods.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule>
{
    // Members keys of every class that injects itself; the same classes as the module's injects.
    private static final String[] INJECTS = {
            "members/com.velvadex.android.activity.Launcher",
            "members/com.velvadex.android.activity.Profile",
            "members/com.velvadex.android.activity.ProfileEdit",
            "members/com.velvadex.android.activity.login.PersonalizationFragment",
            "members/com.velvadex.android.activity.components.SponsorLayout",
            "members/com.velvadex.android.activity.core.HostActivity",
            "members/com.velvadex.android.activity.challenge.groupchallengecreate.view.ChallengeTypeFragment",
            "members/com.velvadex.android.activity.livetracking.LiveSettingsFragment",
            "members/com.velvadex.android.activity.livetracking.LiveTrackingFragment",
            "members/com.velvadex.android.activity.login.TourFragment",
            "members/com.velvadex.android.activity.record.RecordFragment",
            "members/com.velvadex.android.activity.course.CourseDetailsFragment",
            "members/com.velvadex.android.activity.workout.Workouts",
            "members/com.velvadex.android.activity.workout.WorkoutDetailFragment",
            "members/com.velvadex.android.graphs.line.SeriesGraphFragment",
            "members/com.velvadex.android.graphs.splits.SplitsGraphFragment",
            "members/com.velvadex.android.ads.BannerAdFragment",
            "members/com.velvadex.android.activity.feed.ActivityFeedFragment",
            "members/com.velvadex.android.activity.challenge.challengelist.ChallengesFragment",
            "members/com.velvadex.android.activity.device.ConnectionFragment",
            "members/com.velvadex.android.activity.friend.FriendListFragment",
            "members/com.velvadex.android.gear.GearTrackerFragment",
            "members/com.velvadex.android.activity.goals.GoalsFragment",
            "members/com.velvadex.android.activity.route.RoutesFragment",
            "members/com.velvadex.android.activity.settings.SettingsFragment",
            "members/com.velvadex.android.premium.PremiumUpgradeFragment",
            "members/com.velvadex.android.activity.workout.WorkoutEditFragment",
            "members/com.velvadex.android.activity.fragment.NavigationDrawer",
            "members/com.velvadex.android.activity.login.LoginFragment",
            "members/com.velvadex.android.activity.login.JoinFragment",
            "members/com.velvadex.android.activity.WebViewWindow",
            "members/com.velvadex.android.activity.ReportIssue",
            "members/com.velvadex.android.activity.workout.WorkoutPhotoUploadIntentService",
            "members/com.velvadex.android.sync.SyncRetryIntentService",
            "members/com.velvadex.android.dal.workouts.save.SaveManager",
            "members/com.velvadex.android.ads.RecordAudioAdCompanion",
            "members/com.velvadex.android.dal.workouts.WorkoutManager"
    };
    /**
     * Empty: the module asks for no static-field injection.
     */
    private static final Class<?>[] STATIC_INJECTIONS = {};
    /**
     * Empty: the module pulls in no other modules, so keys requested here but not registered below
     * must be resolved elsewhere by the Linker.
     */
    private static final Class<?>[] INCLUDES = {};

    public ApplicationModule$$ModuleAdapter()
    {
        // After the module class and the lists come overrides false, so these bindings may not
        // replace others of the same key; complete false, so keys requested but not provided here,
        // such as AppConfig or EventBus, are allowed; and library true, so provides methods that
        // nothing injects are not reported as unused.
        super(ApplicationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    /**
     * Runs with the module instance the graph was built from; every adapter keeps that instance,
     * so whatever state the module holds reaches each get call.
     */
    @Override
    public void getBindings(BindingsGroup bindings, ApplicationModule module)
    {
        // Each key string must match, character for character, the key the adapter passes to super
        // and the key an injection site asks for; a mismatch leaves the binding out of reach.
        bindings.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
        // The qualified key: injections marked @ForApplication get this binding, while unqualified
        // Context injections get the one above, so two Context bindings can live side by side.
        bindings.contributeProvidesBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
        // Registration order here does not matter, because the Linker finds bindings by key when
        // it links, not by position.
        bindings.contributeProvidesBinding("com.ua.zenvenix.Ua", new ProvideUaProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.premium.user.UserManager", new ProvideUserManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.route.RouteManager", new ProvideRouteManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.activitystory.ActivityStoryManager", new ProvideActivityStoryManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("okhttp3.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.internal.feature.FeatureManager", new ProvideFeatureManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.premium.livetracking.LiveTrackingManager", new ProvideLiveTrackingManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.velvadex.android.auth.AuthenticationManager", new ProvideAuthenticationManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.workout.WorkoutManager", new ProvideWorkoutManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.activitytype.ActivityTypeManager", new ProvideActivityTypeManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.user.stats.UserStatsManager", new ProvideUserStatsManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager", new ProvideUserProfilePhotoManagerProvidesAdapter(module));
        // Generic types are keyed with their full type arguments, so only a request for
        // RuntimeExceptionDao<RecordAudioAd, Long> matches; a DAO with other arguments needs its
        // own binding.
        bindings.contributeProvidesBinding("com.j256.ormlite.dao.RuntimeExceptionDao<com.velvadex.android.dal.settings.ads.RecordAudioAd, java.lang.Long>", new ProvideRecordAudioAdOrmProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.ua.zenvenix.internal.workoutrating.WorkoutRatingManager", new ProvideWorkoutRatingManagerProvidesAdapter(module));
    }

    /**
     * Ties the plain Context key to provideContext; with no attach or getDependencies it asks
     * nothing of the graph.
     */
    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context>
    {
        private final ApplicationModule module;

        public ProvideContextProvidesAdapter(ApplicationModule module)
        {
            // false: not a singleton binding, so the graph calls provideContext for each
            // injection, and whether the same object comes back is up to that method.
            super("android.content.Context", false, "com.velvadex.android.config.ApplicationModule", "provideContext");
            this.module = module;
            // Marks the binding as library, so the graph's unused-binding check skips it when
            // nothing injects this key.
            setLibrary(true);
        }

        @Override
        public Context get()
        {
            return module.provideContext();
        }
    }

    public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context>
    {
        private final ApplicationModule module;

        public ProvideApplicationContextProvidesAdapter(ApplicationModule module)
        {
            super("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", false, "com.velvadex.android.config.ApplicationModule", "provideApplicationContext");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Context get()
        {
            return module.provideApplicationContext();
        }
    }

    /**
     * The only adapter here with several dependencies; ten adapters below call its get, so an
     * exception from provideUa reaches each of them.
     */
    public static final class ProvideUaProvidesAdapter extends ProvidesBinding<Ua> implements Provider<Ua>
    {
        private final ApplicationModule module;
        /**
         * These binding fields stay null until attach fills them, so get called before linking
         * would throw NullPointerException.
         */
        private Binding<AppConfig> appConfig;
        private Binding<EventBus> eventBus;
        private Binding<CustomAuthenticationManager> authManager;

        public ProvideUaProvidesAdapter(ApplicationModule module)
        {
            // true: the SDK instance is a singleton.
            super("com.ua.zenvenix.Ua", true, "com.velvadex.android.config.ApplicationModule", "provideUa");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            // Each key is requested with ApplicationModule as the requiring module, which Dagger
            // names in its error if the key can't be met; the class loader is the one that loaded
            // this adapter.
            appConfig = (Binding<AppConfig>) linker.requestBinding("com.velvadex.android.config.AppConfig", ApplicationModule.class, getClass().getClassLoader());
            eventBus = (Binding<EventBus>) linker.requestBinding("com.velvadex.android.event.EventBus", ApplicationModule.class, getClass().getClassLoader());
            // No binding for this key is registered in getBindings, so the Linker must supply it
            // from elsewhere.
            authManager = (Binding<CustomAuthenticationManager>) linker.requestBinding("com.velvadex.android.auth.CustomAuthenticationManager", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            // Reports the three bindings that get reads, so the graph's checks can follow each
            // edge from this binding, for example when looking for cycles.
            getBindings.add(appConfig);
            getBindings.add(eventBus);
            getBindings.add(authManager);
        }

        @Override
        public Ua get()
        {
            // Arguments go in the order provideUa declares them; because the binding is a
            // singleton, the graph runs this at most once and hands the same Ua to every
            // dependent.
            return module.provideUa(appConfig.get(), eventBus.get(), authManager.get());
        }
    }

    /**
     * Builds the UserManager from the Ua binding; not a singleton, so each injection calls
     * provideUserManager again.
     */
    public static final class ProvideUserManagerProvidesAdapter extends ProvidesBinding<UserManager> implements Provider<UserManager>
    {
        private final ApplicationModule module;
        /**
         * Holds the binding, not the Ua itself, so the value is read only when get runs.
         */
        private Binding<Ua> ua;

        public ProvideUserManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.ua.zenvenix.premium.user.UserManager", false, "com.velvadex.android.config.ApplicationModule", "provideUserManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            // Requests the Ua key that getBindings registers from this same module, so the Linker
            // joins the two.
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            // Declares the one dependency that get uses, so the graph's checks can follow the edge
            // from this binding to Ua.
            getBindings.add(ua);
        }

        @Override
        public UserManager get()
        {
            // ua.get returns the singleton Ua, so every UserManager made here is built from the
            // same Ua object.
            return module.provideUserManager(ua.get());
        }
    }

    /**
     * Binds com.ua.zenvenix.workout.WorkoutManager, a different key from
     * com.velvadex.android.dal.workouts.WorkoutManager in INJECTS, because keys use full class
     * names.
     */
    public static final class ProvideWorkoutManagerProvidesAdapter extends ProvidesBinding<WorkoutManager> implements Provider<WorkoutManager>
    {
        private final ApplicationModule module;
        private Binding<Ua> ua;

        public ProvideWorkoutManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.ua.zenvenix.workout.WorkoutManager", false, "com.velvadex.android.config.ApplicationModule", "provideWorkoutManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(ua);
        }

        @Override
        public WorkoutManager get()
        {
            return module.provideWorkoutManager(ua.get());
        }
    }

    /**
     * Another manager built from Ua, with the same attach, getDependencies and get pattern as
     * UserManager; only the key and the module method differ.
     */
    public static final class ProvideActivityTypeManagerProvidesAdapter extends ProvidesBinding<ActivityTypeManager> implements Provider<ActivityTypeManager>
    {
        private final ApplicationModule module;
        private Binding<Ua> ua;

        public ProvideActivityTypeManagerProvidesAdapter(ApplicationModule module)
        {
            // This key string must equal the one in getBindings; both spell out the full class
            // name.
            super("com.ua.zenvenix.activitytype.ActivityTypeManager", false, "com.velvadex.android.config.ApplicationModule", "provideActivityTypeManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(ua);
        }

        @Override
        public ActivityTypeManager get()
        {
            return module.provideActivityTypeManager(ua.get());
        }
    }

    /**
     * Answers requests for AuthenticationManager with whatever provideAuthenticationManager
     * returns for the CustomAuthenticationManager binding.
     */
    public static final class ProvideAuthenticationManagerProvidesAdapter extends ProvidesBinding<AuthenticationManager> implements Provider<AuthenticationManager>
    {
        private final ApplicationModule module;
        private Binding<CustomAuthenticationManager> authManager;

        public ProvideAuthenticationManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.velvadex.android.auth.AuthenticationManager", false, "com.velvadex.android.config.ApplicationModule", "provideAuthenticationManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            // The same key the Ua adapter requests, so both take their auth manager from one
            // binding; whether they share one object depends on that binding's scope, which is not
            // set here.
            authManager = (Binding<CustomAuthenticationManager>) linker.requestBinding("com.velvadex.android.auth.CustomAuthenticationManager", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(authManager);
        }

        @Override
        public AuthenticationManager get()
        {
            return module.provideAuthenticationManager(authManager.get());
        }
    }

    /**
     * Built from Ua like the other managers; not a singleton, so each injection runs
     * provideUserStatsManager.
     */
    public static final class ProvideUserStatsManagerProvidesAdapter extends ProvidesBinding<UserStatsManager> implements Provider<UserStatsManager>
    {
        private final ApplicationModule module;
        private Binding<Ua> ua;

        public ProvideUserStatsManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.ua.zenvenix.user.stats.UserStatsManager", false, "com.velvadex.android.config.ApplicationModule", "provideUserStatsManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(ua);
        }

        @Override
        public UserStatsManager get()
        {
            // Throws if called before attach, because ua is still null.
            return module.provideUserStatsManager(ua.get());
        }
    }

    /**
     * Same pattern again, keyed by the profile-photo manager's full class name.
     */
    public static final class ProvideUserProfilePhotoManagerProvidesAdapter extends ProvidesBinding<UserProfilePhotoManager> implements Provider<UserProfilePhotoManager>
    {
        private final ApplicationModule module;
        private Binding<Ua> ua;

        public ProvideUserProfilePhotoManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager", false, "com.velvadex.android.config.ApplicationModule", "provideUserProfilePhotoManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(ua);
        }

        @Override
        public UserProfilePhotoManager get()
        {
            return module.provideUserProfilePhotoManager(ua.get());
        }
    }

    /**
     * Built from Ua; the key and the module method name passed to super must stay in step with
     * getBindings and ApplicationModule.
     */
    public static final class ProvideFeatureManagerProvidesAdapter extends ProvidesBinding<FeatureManager> implements Provider<FeatureManager>
    {
        private final ApplicationModule module;
        private Binding<Ua> ua;

        public ProvideFeatureManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.ua.zenvenix.internal.feature.FeatureManager", false, "com.velvadex.android.config.ApplicationModule", "provideFeatureManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(ua);
        }

        @Override
        public FeatureManager get()
        {
            return module.provideFeatureManager(ua.get());
        }
    }

    /**
     * One more manager built from Ua, not a singleton, so each injection calls
     * provideLiveTrackingManager.
     */
    public static final class ProvideLiveTrackingManagerProvidesAdapter extends ProvidesBinding<LiveTrackingManager> implements Provider<LiveTrackingManager>
    {
        private final ApplicationModule module;
        private Binding<Ua> ua;

        public ProvideLiveTrackingManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.ua.zenvenix.premium.livetracking.LiveTrackingManager", false, "com.velvadex.android.config.ApplicationModule", "provideLiveTrackingManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(ua);
        }

        @Override
        public LiveTrackingManager get()
        {
            return module.provideLiveTrackingManager(ua.get());
        }
    }

    /**
     * Built from Ua, with one dependency declared and read.
     */
    public static final class ProvideRouteManagerProvidesAdapter extends ProvidesBinding<RouteManager> implements Provider<RouteManager>
    {
        private final ApplicationModule module;
        private Binding<Ua> ua;

        public ProvideRouteManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.ua.zenvenix.route.RouteManager", false, "com.velvadex.android.config.ApplicationModule", "provideRouteManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(ua);
        }

        @Override
        public RouteManager get()
        {
            return module.provideRouteManager(ua.get());
        }
    }

    /**
     * Built from Ua; each injection gets the result of a new provideActivityStoryManager call.
     */
    public static final class ProvideActivityStoryManagerProvidesAdapter extends ProvidesBinding<ActivityStoryManager> implements Provider<ActivityStoryManager>
    {
        private final ApplicationModule module;
        private Binding<Ua> ua;

        public ProvideActivityStoryManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.ua.zenvenix.activitystory.ActivityStoryManager", false, "com.velvadex.android.config.ApplicationModule", "provideActivityStoryManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(ua);
        }

        @Override
        public ActivityStoryManager get()
        {
            return module.provideActivityStoryManager(ua.get());
        }
    }

    /**
     * Needs no other binding, so it has no attach or getDependencies, and provideOkHttpClient
     * works from module state alone.
     */
    public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> implements Provider<OkHttpClient>
    {
        private final ApplicationModule module;

        public ProvideOkHttpClientProvidesAdapter(ApplicationModule module)
        {
            // true: one client (and connection pool) for the app.
            super("okhttp3.OkHttpClient", true, "com.velvadex.android.config.ApplicationModule", "provideOkHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public OkHttpClient get()
        {
            // Runs at most once per graph because the binding is a singleton; later injections get
            // the cached client.
            return module.provideOkHttpClient();
        }
    }

    /**
     * Provides the ORMLite DAO for RecordAudioAd rows with Long ids, built from the
     * WorkoutDatabase binding.
     */
    public static final class ProvideRecordAudioAdOrmProvidesAdapter extends ProvidesBinding<RuntimeExceptionDao<RecordAudioAd, Long>>
            implements Provider<RuntimeExceptionDao<RecordAudioAd, Long>>
    {
        private final ApplicationModule module;
        private Binding<WorkoutDatabase> database;

        public ProvideRecordAudioAdOrmProvidesAdapter(ApplicationModule module)
        {
            // false: the module method runs on each injection, so any sharing of DAO objects
            // depends on provideRecordAudioAdOrm or the database.
            super("com.j256.ormlite.dao.RuntimeExceptionDao<com.velvadex.android.dal.settings.ads.RecordAudioAd, java.lang.Long>", false, "com.velvadex.android.config.ApplicationModule", "provideRecordAudioAdOrm");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            // WorkoutDatabase is not registered in getBindings, so the Linker must resolve this
            // key outside the module.
            database = (Binding<WorkoutDatabase>) linker.requestBinding("com.velvadex.android.dal.workouts.WorkoutDatabase", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(database);
        }

        @Override
        public RuntimeExceptionDao<RecordAudioAd, Long> get()
        {
            // Reads the database binding only at this point, so the database is obtained when a
            // DAO is first needed, not when the graph links.
            return module.provideRecordAudioAdOrm(database.get());
        }
    }

    /**
     * The last manager built from Ua; it has the same single dependency as the others.
     */
    public static final class ProvideWorkoutRatingManagerProvidesAdapter extends ProvidesBinding<WorkoutRatingManager> implements Provider<WorkoutRatingManager>
    {
        private final ApplicationModule module;
        private Binding<Ua> ua;

        public ProvideWorkoutRatingManagerProvidesAdapter(ApplicationModule module)
        {
            super("com.ua.zenvenix.internal.workoutrating.WorkoutRatingManager", false, "com.velvadex.android.config.ApplicationModule", "provideWorkoutRatingManager");
            this.module = module;
            setLibrary(true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            ua = (Binding<Ua>) linker.requestBinding("com.ua.zenvenix.Ua", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            getBindings.add(ua);
        }

        @Override
        public WorkoutRatingManager get()
        {
            // Each call passes the shared Ua to provideWorkoutRatingManager and returns what that
            // method builds.
            return module.provideWorkoutRatingManager(ua.get());
        }
    }
}
