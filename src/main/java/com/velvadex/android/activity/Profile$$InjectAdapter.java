/*
 * Builds `Profile` fragments for Dagger and fills their injected fields. `attach` asks the
 * `Linker` for one binding per dependency and keeps each in a field. `getDependencies` reports all
 * of them, and `get` or `injectMembers` copies each binding's current value into the matching
 * `Profile` field. `attach` must run before `get` or `injectMembers`, because those read binding
 * fields that stay null until `attach` sets them.
 */
package com.velvadex.android.activity;

import com.velvadex.android.activity.format.CaloriesFormat;
import com.velvadex.android.activity.format.DistanceFormat;
import com.velvadex.android.activity.format.DurationFormat;
import com.velvadex.android.activity.format.WorkoutFormat;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.user.UserProfilePhotoHack;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.stats.UserStatsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Profile$$InjectAdapter extends Binding<Profile> implements MembersInjector<Profile>, Provider<Profile> {
  private Binding<UserManager> userManager;
  private Binding<UserStatsManager> userStatsManager;
  private Binding<WorkoutFormat> workoutFormat;
  private Binding<DistanceFormat> distanceFormat;
  private Binding<CaloriesFormat> caloriesFormat;
  private Binding<DurationFormat> durationFormat;
  private Binding<UserProfilePhotoHack> userProfilePhotoHack;
  private Binding<BaseFragment> supertype;

  public Profile$$InjectAdapter() {
    // The first key names the provided `Profile` and the second its members injection. `false`
    // marks it as not a singleton, so each `get` call builds a new fragment.
    super("com.velvadex.android.activity.Profile", "members/com.velvadex.android.activity.Profile", false, Profile.class);
  }

  @Override
  public void attach(Linker linker) {
    userManager = (Binding<UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", Profile.class, getClass().getClassLoader());
    userStatsManager = (Binding<UserStatsManager>) linker.requestBinding("com.ua.zenvenix.user.stats.UserStatsManager", Profile.class, getClass().getClassLoader());
    workoutFormat = (Binding<WorkoutFormat>) linker.requestBinding("com.velvadex.android.activity.format.WorkoutFormat", Profile.class, getClass().getClassLoader());
    distanceFormat = (Binding<DistanceFormat>) linker.requestBinding("com.velvadex.android.activity.format.DistanceFormat", Profile.class, getClass().getClassLoader());
    caloriesFormat = (Binding<CaloriesFormat>) linker.requestBinding("com.velvadex.android.activity.format.CaloriesFormat", Profile.class, getClass().getClassLoader());
    durationFormat = (Binding<DurationFormat>) linker.requestBinding("com.velvadex.android.activity.format.DurationFormat", Profile.class, getClass().getClassLoader());
    userProfilePhotoHack = (Binding<UserProfilePhotoHack>) linker.requestBinding("com.velvadex.android.user.UserProfilePhotoHack", Profile.class, getClass().getClassLoader());
    // The `members/` key asks only for `BaseFragment`'s field injection, not for a `BaseFragment`
    // instance, so it can fill the fields `Profile` inherits.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.velvadex.android.config.BaseFragment", Profile.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into `getBindings`, because `Profile` is
    // built with its no-argument constructor and all its dependencies are fields.
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(userStatsManager);
    injectMembersBindings.add(workoutFormat);
    injectMembersBindings.add(distanceFormat);
    injectMembersBindings.add(caloriesFormat);
    injectMembersBindings.add(durationFormat);
    injectMembersBindings.add(userProfilePhotoHack);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Profile get() {
    Profile result = new Profile();
    // The fields are filled straight after construction, before the fragment is handed out.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Profile object) {
    // These assignments need the `@Inject` fields of `Profile` to be visible from this package, so
    // they cannot be made private.
    object.userManager = userManager.get();
    object.userStatsManager = userStatsManager.get();
    object.workoutFormat = workoutFormat.get();
    object.distanceFormat = distanceFormat.get();
    object.caloriesFormat = caloriesFormat.get();
    object.durationFormat = durationFormat.get();
    object.userProfilePhotoHack = userProfilePhotoHack.get();
    // The supertype runs last, so `BaseFragment`'s own fields are set after `Profile`'s.
    supertype.injectMembers(object);
  }

}
