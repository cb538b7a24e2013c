package com.velvadex.android.dal.workouts.save;

import android.content.Context;

import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.googlefit.GoogleFitManager;
import com.velvadex.android.social.SocialManager;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.internal.workoutrating.WorkoutRatingManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.workout.WorkoutManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a MEMBER injection.
 * This binding is linked to one or more field bindings that are then
 * followed to perform member injection.
 */
 public final class SaveProcess$$InjectAdapter extends Binding<SaveProcess> implements MembersInjector<SaveProcess>, Provider<SaveProcess> {
  /**
   * Holds the injected field.
   */
  private Binding<Context> appContext;
  
  /**
   * Holds the injected field.
   */
  private Binding<SocialManager> socialManager;
  
  /**
   * Holds the injected field.
   */
  private Binding<AnalyticsManager> analytics;
  
  /**
   * Holds the injected field.
   */
  private Binding<EventBus> eventBus;
  
  /**
   * Holds the injected field.
   */
  private Binding<AppConfig> appConfig;
  
  /**
   * Holds the injected field.
   */
  private Binding<WorkoutManager> workoutManager;
  
  /**
   * Holds the injected field.
   */
  private Binding<WorkoutConverter> workoutConverter;
  
  /**
   * Holds the injected field.
   */
  private Binding<GoogleFitManager> fitManager;
  
  /**
   * Holds the injected field.
   */
  private Binding<WorkoutRatingManager> workoutRatingManager;
  
  /**
   * Holds the injected field.
   */
  private Binding<UserManager> userManager;
  
  /**
   * Holds the injected field.
   */
  private Binding<ActivityTypeManager> activityTypeManager;
  
  /**
   * Holds the injected field.
   */
  private Binding<WorkoutDatabase> workoutDatabase;
  
  /**
   * Creates a new instance of the binding. 
   */
  public SaveProcess$$InjectAdapter() {
    // The first key is for provided instances and the second for member injection. true marks the
    // binding as a singleton, matching @Singleton on SaveProcess.
    super("com.velvadex.android.dal.workouts.save.SaveProcess", "members/com.velvadex.android.dal.workouts.save.SaveProcess", true, SaveProcess.class);
  }

  /**
   * Used to link the bindings to the fields.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The Context key carries the ForApplication qualifier, so the application context is
    // injected. Each key string must match a binding in the graph exactly, or linking fails. A
    // type or qualifier change on a SaveProcess field must be mirrored in its key here.
    appContext = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", SaveProcess.class, getClass().getClassLoader());
    socialManager = (Binding<SocialManager>) linker.requestBinding("com.velvadex.android.social.SocialManager", SaveProcess.class, getClass().getClassLoader());
    analytics = (Binding<AnalyticsManager>) linker.requestBinding("com.velvadex.android.analytics.AnalyticsManager", SaveProcess.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("com.velvadex.android.event.EventBus", SaveProcess.class, getClass().getClassLoader());
    appConfig = (Binding<AppConfig>) linker.requestBinding("com.velvadex.android.config.AppConfig", SaveProcess.class, getClass().getClassLoader());
    workoutManager = (Binding<WorkoutManager>) linker.requestBinding("com.ua.zenvenix.workout.WorkoutManager", SaveProcess.class, getClass().getClassLoader());
    workoutConverter = (Binding<WorkoutConverter>) linker.requestBinding("com.velvadex.android.dal.workouts.save.WorkoutConverter", SaveProcess.class, getClass().getClassLoader());
    fitManager = (Binding<GoogleFitManager>) linker.requestBinding("com.velvadex.android.googlefit.GoogleFitManager", SaveProcess.class, getClass().getClassLoader());
    workoutRatingManager = (Binding<WorkoutRatingManager>) linker.requestBinding("com.ua.zenvenix.internal.workoutrating.WorkoutRatingManager", SaveProcess.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", SaveProcess.class, getClass().getClassLoader());
    activityTypeManager = (Binding<ActivityTypeManager>) linker.requestBinding("com.ua.zenvenix.activitytype.ActivityTypeManager", SaveProcess.class, getClass().getClassLoader());
    workoutDatabase = (Binding<WorkoutDatabase>) linker.requestBinding("com.velvadex.android.dal.workouts.WorkoutDatabase", SaveProcess.class, getClass().getClassLoader());
  }

  /**
   * Visits the only the members injections. The framework will then call {@code injectMembers} on dependencies
   * included in the return value.
   * Note: This method must <b>NOT</b> call injectMembers on those members.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every injected field must be listed here so the graph can validate and link it before get()
    // or injectMembers is called.
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(socialManager);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(appConfig);
    injectMembersBindings.add(workoutManager);
    injectMembersBindings.add(workoutConverter);
    injectMembersBindings.add(fitManager);
    injectMembersBindings.add(workoutRatingManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(activityTypeManager);
    injectMembersBindings.add(workoutDatabase);
  }

  /**
   * Returns a new, fully injected instance of {@code com.velvadex.android.dal.workouts.save.SaveProcess}.
   */
  @Override
  public SaveProcess get() {
    // Built with the no-arg constructor. Its fields stay null until injectMembers runs, so the
    // SaveProcess constructor cannot use any of them.
    SaveProcess result = new SaveProcess();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the given instance.
   */
  @Override
  public void injectMembers(SaveProcess object) {
    // Direct assignment from this class needs the SaveProcess fields to stay non-private. Each
    // get() follows its own binding, so shared instances come from their own scope.
    object.appContext = appContext.get();
    object.socialManager = socialManager.get();
    object.analytics = analytics.get();
    object.eventBus = eventBus.get();
    object.appConfig = appConfig.get();
    object.workoutManager = workoutManager.get();
    object.workoutConverter = workoutConverter.get();
    object.fitManager = fitManager.get();
    object.workoutRatingManager = workoutRatingManager.get();
    object.userManager = userManager.get();
    object.activityTypeManager = activityTypeManager.get();
    object.workoutDatabase = workoutDatabase.get();
  }

}
