/*
 * Wires dependencies into a WorkoutDetailFragment for the Dagger 1 object graph, by field
 * injection rather than through a constructor. The graph first calls attach, which looks up one
 * binding per injected field and one for the BaseFragment superclass. It then calls
 * getDependencies, which reports all of those bindings as members-injection dependencies. Later,
 * get creates a fragment with the no-argument constructor and hands it to injectMembers.
 * injectMembers copies a value from each binding into the matching fragment field and then lets
 * the superclass binding fill the inherited fields.
 */
package com.velvadex.android.activity.workout;

import com.velvadex.android.activity.format.ActionToVerbFormat;
import com.velvadex.android.activity.format.CaloriesFormat;
import com.velvadex.android.activity.format.DistanceFormat;
import com.velvadex.android.activity.format.DurationFormat;
import com.velvadex.android.activity.format.ElevationFormat;
import com.velvadex.android.activity.format.PaceSpeedFormat;
import com.velvadex.android.activity.format.StepsFormat;
import com.velvadex.android.activity.format.WorkoutNameFormat;
import com.velvadex.android.activity.map.plugin.PoiPlugin;
import com.velvadex.android.activity.map.plugin.RoutePlugin;
import com.velvadex.android.activity.social.LikeCommentHelper;
import com.velvadex.android.ads.RecordAudioAdCompanion;
import com.velvadex.android.api.MMFAPICourses;
import com.velvadex.android.common.PageViewManager;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.settings.ads.RecordAudioAdDao;
import com.velvadex.android.dal.workouts.WorkoutManager;
import com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper;
import com.velvadex.android.dal.workouts.save.SaveManager;
import com.velvadex.android.dal.workouts.save.WorkoutConverter;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.graphs.line.LineGraphHelper;
import com.velvadex.android.social.SocialManager;
import com.velvadex.android.social.SocialRecordManager;
import com.ua.zenvenix.activitystory.ActivityStoryManager;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.route.RouteManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as three things at once: a Binding the linker can resolve, a MembersInjector for a fragment
 * that already exists, and a Provider that creates new ones. Each binding field stays null until
 * attach runs, so get and injectMembers throw a NullPointerException if they are called before
 * linking.
 */
public final class WorkoutDetailFragment$$InjectAdapter extends Binding<WorkoutDetailFragment> implements MembersInjector<WorkoutDetailFragment>, Provider<WorkoutDetailFragment> {
    /**
     * Each binding field below matches, by name and type, a field that injectMembers assigns on
     * the fragment, and they are used in the same order in attach, getDependencies and
     * injectMembers.
     */
    private Binding<LineGraphHelper> graphHelper;
    private Binding<WorkoutManager> legacyWorkoutManager;
    /**
     * The fully qualified type keeps this apart from the imported WorkoutManager held in
     * legacyWorkoutManager, because both classes share a simple name; their binding keys differ
     * for the same reason.
     */
    private Binding<com.ua.zenvenix.workout.WorkoutManager> workoutManager;
    private Binding<RouteManager> routeManager;
    private Binding<ActivityStoryManager> activityStoryManager;
    private Binding<RoutePlugin> routePlugin;
    private Binding<PoiPlugin> poiPlugin;
    private Binding<SaveManager> saveManager;
    private Binding<SocialManager> socialManager;
    private Binding<SocialRecordManager> socialRecordManager;
    private Binding<RecordAudioAdCompanion> recordAudioAdCompanion;
    private Binding<EventBus> eventBus;
    /**
     * The key names Provider<RouteCoursesRequest>, so get hands the fragment the provider itself,
     * not a single request; the fragment can then ask it for a request each time it needs one.
     */
    private Binding<Provider<MMFAPICourses.RouteCoursesRequest>> coursesProvider;
    private Binding<DistanceFormat> distanceFormat;
    private Binding<DurationFormat> durationFormat;
    private Binding<CaloriesFormat> caloriesFormat;
    private Binding<PaceSpeedFormat> paceSpeedFormat;
    private Binding<ElevationFormat> elevationFormat;
    private Binding<StepsFormat> stepsFormat;
    private Binding<PageViewManager> pageViewManager;
    private Binding<UserManager> userManager;
    private Binding<ActivityTypeManager> activityTypeManager;
    private Binding<ActivityTypeManagerHelper> activityTypeManagerHelper;
    private Binding<LikeCommentHelper> likeCommentHelper;
    private Binding<WorkoutConverter> workoutConverter;
    private Binding<WorkoutNameFormat> workoutNameFormat;
    private Binding<ActionToVerbFormat> actionToVerbFormat;
    private Binding<RecordAudioAdDao> recordAudioAdDao;
    /**
     * Binding for the BaseFragment fields, looked up under its members key so that it only injects
     * into an existing object and never constructs one.
     */
    private Binding<BaseFragment> supertype;

    /**
     * The first key lets the graph provide the fragment, and the "members/" key lets it inject an
     * existing instance. The false argument marks the binding as not a singleton, so every call to
     * get builds a new fragment. WorkoutDetailFragment.class is recorded as the class that
     * requires this binding.
     */
    public WorkoutDetailFragment$$InjectAdapter() {
        super("com.velvadex.android.activity.workout.WorkoutDetailFragment", "members/com.velvadex.android.activity.workout.WorkoutDetailFragment", false, WorkoutDetailFragment.class);
    }

    /**
     * Runs when the graph is linked. Each lookup passes WorkoutDetailFragment.class as the
     * requester, so a missing binding is reported against this fragment, and it passes this
     * class's loader so types load from the same place.
     */
    @Override
    public void attach(Linker linker) {
        // The string keys are fully qualified class names. Renaming or moving a dependency class
        // without updating its key here means the linker looks up the wrong binding.
        graphHelper = (Binding<LineGraphHelper>) linker.requestBinding("com.velvadex.android.graphs.line.LineGraphHelper", WorkoutDetailFragment.class, getClass().getClassLoader());
        legacyWorkoutManager = (Binding<WorkoutManager>) linker.requestBinding("com.velvadex.android.dal.workouts.WorkoutManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        workoutManager = (Binding<com.ua.zenvenix.workout.WorkoutManager>) linker.requestBinding("com.ua.zenvenix.workout.WorkoutManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        routeManager = (Binding<RouteManager>) linker.requestBinding("com.ua.zenvenix.route.RouteManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        activityStoryManager = (Binding<ActivityStoryManager>) linker.requestBinding("com.ua.zenvenix.activitystory.ActivityStoryManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        routePlugin = (Binding<RoutePlugin>) linker.requestBinding("com.velvadex.android.activity.map.plugin.RoutePlugin", WorkoutDetailFragment.class, getClass().getClassLoader());
        poiPlugin = (Binding<PoiPlugin>) linker.requestBinding("com.velvadex.android.activity.map.plugin.PoiPlugin", WorkoutDetailFragment.class, getClass().getClassLoader());
        saveManager = (Binding<SaveManager>) linker.requestBinding("com.velvadex.android.dal.workouts.save.SaveManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        socialManager = (Binding<SocialManager>) linker.requestBinding("com.velvadex.android.social.SocialManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        socialRecordManager = (Binding<SocialRecordManager>) linker.requestBinding("com.velvadex.android.social.SocialRecordManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        recordAudioAdCompanion = (Binding<RecordAudioAdCompanion>) linker.requestBinding("com.velvadex.android.ads.RecordAudioAdCompanion", WorkoutDetailFragment.class, getClass().getClassLoader());
        eventBus = (Binding<EventBus>) linker.requestBinding("com.velvadex.android.event.EventBus", WorkoutDetailFragment.class, getClass().getClassLoader());
        // A nested class appears in the key with "$" (MMFAPICourses$RouteCoursesRequest) and the
        // generic wrapper appears in full, so the key has to match that exact form.
        coursesProvider = (Binding<Provider<MMFAPICourses.RouteCoursesRequest>>) linker.requestBinding("javax.inject.Provider<com.velvadex.android.api.MMFAPICourses$RouteCoursesRequest>", WorkoutDetailFragment.class, getClass().getClassLoader());
        distanceFormat = (Binding<DistanceFormat>) linker.requestBinding("com.velvadex.android.activity.format.DistanceFormat", WorkoutDetailFragment.class, getClass().getClassLoader());
        durationFormat = (Binding<DurationFormat>) linker.requestBinding("com.velvadex.android.activity.format.DurationFormat", WorkoutDetailFragment.class, getClass().getClassLoader());
        caloriesFormat = (Binding<CaloriesFormat>) linker.requestBinding("com.velvadex.android.activity.format.CaloriesFormat", WorkoutDetailFragment.class, getClass().getClassLoader());
        paceSpeedFormat = (Binding<PaceSpeedFormat>) linker.requestBinding("com.velvadex.android.activity.format.PaceSpeedFormat", WorkoutDetailFragment.class, getClass().getClassLoader());
        elevationFormat = (Binding<ElevationFormat>) linker.requestBinding("com.velvadex.android.activity.format.ElevationFormat", WorkoutDetailFragment.class, getClass().getClassLoader());
        stepsFormat = (Binding<StepsFormat>) linker.requestBinding("com.velvadex.android.activity.format.StepsFormat", WorkoutDetailFragment.class, getClass().getClassLoader());
        pageViewManager = (Binding<PageViewManager>) linker.requestBinding("com.velvadex.android.common.PageViewManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        userManager = (Binding<UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        activityTypeManager = (Binding<ActivityTypeManager>) linker.requestBinding("com.ua.zenvenix.activitytype.ActivityTypeManager", WorkoutDetailFragment.class, getClass().getClassLoader());
        activityTypeManagerHelper = (Binding<ActivityTypeManagerHelper>) linker.requestBinding("com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper", WorkoutDetailFragment.class, getClass().getClassLoader());
        likeCommentHelper = (Binding<LikeCommentHelper>) linker.requestBinding("com.velvadex.android.activity.social.LikeCommentHelper", WorkoutDetailFragment.class, getClass().getClassLoader());
        workoutConverter = (Binding<WorkoutConverter>) linker.requestBinding("com.velvadex.android.dal.workouts.save.WorkoutConverter", WorkoutDetailFragment.class, getClass().getClassLoader());
        workoutNameFormat = (Binding<WorkoutNameFormat>) linker.requestBinding("com.velvadex.android.activity.format.WorkoutNameFormat", WorkoutDetailFragment.class, getClass().getClassLoader());
        actionToVerbFormat = (Binding<ActionToVerbFormat>) linker.requestBinding("com.velvadex.android.activity.format.ActionToVerbFormat", WorkoutDetailFragment.class, getClass().getClassLoader());
        recordAudioAdDao = (Binding<RecordAudioAdDao>) linker.requestBinding("com.velvadex.android.dal.settings.ads.RecordAudioAdDao", WorkoutDetailFragment.class, getClass().getClassLoader());
        // The five-argument overload requests the superclass's members binding. The last two flags
        // tell the linker how strictly to check that binding, whereas the three-argument lookups
        // above use its defaults.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.velvadex.android.config.BaseFragment", WorkoutDetailFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Every binding goes into injectMembersBindings and none into getBindings, because the
     * fragment is built with a no-argument constructor and all of its dependencies arrive through
     * fields.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The linker uses this set to check and order the graph, so a binding left out here could
        // go unlinked even though injectMembers still calls get on it.
        injectMembersBindings.add(graphHelper);
        injectMembersBindings.add(legacyWorkoutManager);
        injectMembersBindings.add(workoutManager);
        injectMembersBindings.add(routeManager);
        injectMembersBindings.add(activityStoryManager);
        injectMembersBindings.add(routePlugin);
        injectMembersBindings.add(poiPlugin);
        injectMembersBindings.add(saveManager);
        injectMembersBindings.add(socialManager);
        injectMembersBindings.add(socialRecordManager);
        injectMembersBindings.add(recordAudioAdCompanion);
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(coursesProvider);
        injectMembersBindings.add(distanceFormat);
        injectMembersBindings.add(durationFormat);
        injectMembersBindings.add(caloriesFormat);
        injectMembersBindings.add(paceSpeedFormat);
        injectMembersBindings.add(elevationFormat);
        injectMembersBindings.add(stepsFormat);
        injectMembersBindings.add(pageViewManager);
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(activityTypeManager);
        injectMembersBindings.add(activityTypeManagerHelper);
        injectMembersBindings.add(likeCommentHelper);
        injectMembersBindings.add(workoutConverter);
        injectMembersBindings.add(workoutNameFormat);
        injectMembersBindings.add(actionToVerbFormat);
        injectMembersBindings.add(recordAudioAdDao);
        // Including the supertype means the BaseFragment dependencies are also checked when this
        // fragment's binding is validated.
        injectMembersBindings.add(supertype);
    }

    /**
     * Builds a new fragment and injects it. Because the binding is not a singleton, two calls give
     * two separate fragments.
     */
    @Override
    public WorkoutDetailFragment get() {
        // Uses the fragment's public no-argument constructor, which Android also needs to recreate
        // fragments, so nothing can be passed in here.
        WorkoutDetailFragment result = new WorkoutDetailFragment();
        // Injection happens before the fragment is returned, so the caller never sees it with its
        // injected fields still null.
        injectMembers(result);
        return result;
    }

    /**
     * Also called for fragments that something else created, such as the system after restoring
     * state. Each call overwrites every injected field with whatever its binding returns at that
     * moment.
     */
    @Override
    public void injectMembers(WorkoutDetailFragment object) {
        // Each assignment writes a fragment field directly from another class in the same package,
        // so those fragment fields cannot be private.
        object.graphHelper = graphHelper.get();
        object.legacyWorkoutManager = legacyWorkoutManager.get();
        object.workoutManager = workoutManager.get();
        object.routeManager = routeManager.get();
        object.activityStoryManager = activityStoryManager.get();
        object.routePlugin = routePlugin.get();
        object.poiPlugin = poiPlugin.get();
        object.saveManager = saveManager.get();
        object.socialManager = socialManager.get();
        object.socialRecordManager = socialRecordManager.get();
        object.recordAudioAdCompanion = recordAudioAdCompanion.get();
        object.eventBus = eventBus.get();
        // Stores the Provider object, not a RouteCoursesRequest, matching the Provider key
        // requested in attach.
        object.coursesProvider = coursesProvider.get();
        object.distanceFormat = distanceFormat.get();
        object.durationFormat = durationFormat.get();
        object.caloriesFormat = caloriesFormat.get();
        object.paceSpeedFormat = paceSpeedFormat.get();
        object.elevationFormat = elevationFormat.get();
        object.stepsFormat = stepsFormat.get();
        object.pageViewManager = pageViewManager.get();
        object.userManager = userManager.get();
        object.activityTypeManager = activityTypeManager.get();
        object.activityTypeManagerHelper = activityTypeManagerHelper.get();
        object.likeCommentHelper = likeCommentHelper.get();
        object.workoutConverter = workoutConverter.get();
        object.workoutNameFormat = workoutNameFormat.get();
        object.actionToVerbFormat = actionToVerbFormat.get();
        object.recordAudioAdDao = recordAudioAdDao.get();
        // The superclass fields are filled last, after all of this class's own 28 fields; nothing
        // here depends on that order, because each field is set on its own.
        supertype.injectMembers(object);
    }
}
