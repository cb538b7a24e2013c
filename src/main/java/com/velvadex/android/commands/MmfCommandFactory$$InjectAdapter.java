package com.velvadex.android.commands;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MmfCommandFactory$$InjectAdapter extends Binding<MmfCommandFactory> implements MembersInjector<MmfCommandFactory>, Provider<MmfCommandFactory> {
  private Binding<com.velvadex.android.social.SocialManager> socialManager;
  private Binding<com.velvadex.android.common.RecordTimer> recordTimer;
  private Binding<com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper> activityTypeManagerHelper;
  private Binding<com.velvadex.android.dal.routes.UserRoutePreferenceManager> routeManager;

  public MmfCommandFactory$$InjectAdapter() {
    // The arguments are the provider key, the members-injection key, false for not singleton, and
    // the class that requires the bindings.
    super("com.velvadex.android.commands.MmfCommandFactory", "members/com.velvadex.android.commands.MmfCommandFactory", false, MmfCommandFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each binding is requested by fully qualified class name, with MmfCommandFactory named as the
    // class that needs it.
    socialManager = (Binding<com.velvadex.android.social.SocialManager>) linker.requestBinding("com.velvadex.android.social.SocialManager", MmfCommandFactory.class, getClass().getClassLoader());
    recordTimer = (Binding<com.velvadex.android.common.RecordTimer>) linker.requestBinding("com.velvadex.android.common.RecordTimer", MmfCommandFactory.class, getClass().getClassLoader());
    activityTypeManagerHelper = (Binding<com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper>) linker.requestBinding("com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper", MmfCommandFactory.class, getClass().getClassLoader());
    routeManager = (Binding<com.velvadex.android.dal.routes.UserRoutePreferenceManager>) linker.requestBinding("com.velvadex.android.dal.routes.UserRoutePreferenceManager", MmfCommandFactory.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain the dependencies for this class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go to injectMembersBindings because they are field injections. No constructor
    // arguments exist, so getBindings gets nothing.
    injectMembersBindings.add(socialManager);
    injectMembersBindings.add(recordTimer);
    injectMembersBindings.add(activityTypeManagerHelper);
    injectMembersBindings.add(routeManager);
  }

  /**
   * Returns a reference to an Object of type {@code T}. In order for this
   * method to be linked, {@link #attach(Linker)} must have been
   * previously called.
   */
  @Override public MmfCommandFactory get() {
    // The fields stay null until injectMembers runs, so the factory must not be used before this
    // line returns.
    MmfCommandFactory result = new MmfCommandFactory();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @javax.inject.Inject} annotated fields in the
   * given instance, optionally including overridden fields.
   * 
   * In order for this method to be linked, {@link #attach(Linker)}
   * must have been previously called.
   */
  @Override public void injectMembers(MmfCommandFactory object) {
    // Each field receives whatever its own binding's get() returns.
    object.socialManager = socialManager.get();
    object.recordTimer = recordTimer.get();
    object.activityTypeManagerHelper = activityTypeManagerHelper.get();
    object.routeManager = routeManager.get();
  }
}
