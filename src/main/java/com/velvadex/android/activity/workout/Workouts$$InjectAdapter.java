/*
 * A Dagger 1 binding for Workouts that fills the fragment's eight @Inject fields and then whatever
 * BaseFragment injects. attach finds one binding per field plus the BaseFragment members binding,
 * and getDependencies reports them all to the graph. get and injectMembers then use them, so
 * attach must run before either. The binding answers both the provided key and the members key of
 * Workouts and is not a singleton, so each get builds a new instance.
 */
package com.velvadex.android.activity.workout;

import com.velvadex.android.activity.format.DateDurationDistanceSpeedFormat;
import com.velvadex.android.activity.format.WorkoutNameFormat;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper;
import com.velvadex.android.dal.workouts.save.WorkoutConverter;
import com.velvadex.android.gear.UaExceptionHandler;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.workout.WorkoutManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Workouts$$InjectAdapter extends Binding<Workouts> implements MembersInjector<Workouts>, Provider<Workouts> {
  /**
   * These hold the linked bindings and stay null until attach runs.
   */
  private Binding<UserManager> userManager;
  private Binding<WorkoutConverter> workoutConverter;
  private Binding<UaExceptionHandler> uaExceptionHandler;
  private Binding<DateDurationDistanceSpeedFormat> dateDurationDistanceSpeedFormat;
  private Binding<WorkoutNameFormat> workoutNameFormat;
  private Binding<ActivityTypeManager> activityTypeManager;
  private Binding<ActivityTypeManagerHelper> activityTypeManagerHelper;
  private Binding<WorkoutManager> workoutManager;
  private Binding<BaseFragment> supertype;

  public Workouts$$InjectAdapter() {
    // The first argument is the key that get answers to and the second is the members-injection
    // key. false marks the binding as unscoped, and the class is the one recorded as requiring the
    // bindings.
    super("com.velvadex.android.activity.workout.Workouts", "members/com.velvadex.android.activity.workout.Workouts", false, Workouts.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified type name with no qualifier. Workouts is passed as the
    // requirer so a missing binding is reported against it, and the adapter's own class loader
    // loads the type.
    userManager = (Binding<UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", Workouts.class, getClass().getClassLoader());
    workoutConverter = (Binding<WorkoutConverter>) linker.requestBinding("com.velvadex.android.dal.workouts.save.WorkoutConverter", Workouts.class, getClass().getClassLoader());
    uaExceptionHandler = (Binding<UaExceptionHandler>) linker.requestBinding("com.velvadex.android.gear.UaExceptionHandler", Workouts.class, getClass().getClassLoader());
    dateDurationDistanceSpeedFormat = (Binding<DateDurationDistanceSpeedFormat>) linker.requestBinding("com.velvadex.android.activity.format.DateDurationDistanceSpeedFormat", Workouts.class, getClass().getClassLoader());
    workoutNameFormat = (Binding<WorkoutNameFormat>) linker.requestBinding("com.velvadex.android.activity.format.WorkoutNameFormat", Workouts.class, getClass().getClassLoader());
    activityTypeManager = (Binding<ActivityTypeManager>) linker.requestBinding("com.ua.zenvenix.activitytype.ActivityTypeManager", Workouts.class, getClass().getClassLoader());
    activityTypeManagerHelper = (Binding<ActivityTypeManagerHelper>) linker.requestBinding("com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper", Workouts.class, getClass().getClassLoader());
    workoutManager = (Binding<WorkoutManager>) linker.requestBinding("com.ua.zenvenix.workout.WorkoutManager", Workouts.class, getClass().getClassLoader());
    // The members/ prefix asks only for the superclass's field injection. The false flag means
    // BaseFragment is not required to have injectable members of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.velvadex.android.config.BaseFragment", Workouts.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All nine are members-injection dependencies and none is a constructor dependency, because
    // Workouts is built with its no-argument constructor and filled in afterwards.
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(workoutConverter);
    injectMembersBindings.add(uaExceptionHandler);
    injectMembersBindings.add(dateDurationDistanceSpeedFormat);
    injectMembersBindings.add(workoutNameFormat);
    injectMembersBindings.add(activityTypeManager);
    injectMembersBindings.add(activityTypeManagerHelper);
    injectMembersBindings.add(workoutManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Workouts get() {
    Workouts result = new Workouts();
    // The fields are set after construction, so the constructor cannot see the injected values.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Workouts object) {
    // Each value comes from its linked binding, so that binding decides whether it is shared or
    // new. The fields are set in declaration order, with the BaseFragment part last.
    object.userManager = userManager.get();
    object.workoutConverter = workoutConverter.get();
    object.uaExceptionHandler = uaExceptionHandler.get();
    object.dateDurationDistanceSpeedFormat = dateDurationDistanceSpeedFormat.get();
    object.workoutNameFormat = workoutNameFormat.get();
    object.activityTypeManager = activityTypeManager.get();
    object.activityTypeManagerHelper = activityTypeManagerHelper.get();
    object.workoutManager = workoutManager.get();
    supertype.injectMembers(object);
  }
}
