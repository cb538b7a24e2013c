/*
 * Dagger binding that creates NavigationDrawer instances and fills their injected fields. attach
 * looks up one binding per dependency by its key string through the Linker, getDependencies
 * reports all of them as members-injection dependencies, and injectMembers copies each binding's
 * value into the same-named fragment field before delegating to the BaseFragment members binding.
 * attach must run before get or injectMembers, because every binding field is null until it does.
 */
package com.velvadex.android.activity.fragment;

import com.velvadex.android.challenge.UnseenChallengesChecker;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.event.DataEventBus;
import com.velvadex.android.feature.FeatureChecker;
import com.velvadex.android.premium.PremiumManager;
import com.velvadex.android.user.UserProfilePhotoHack;
import com.ua.zenvenix.premium.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.velvadex.android.activity.fragment.NavigationDrawer}
 */
public final class NavigationDrawer$$InjectAdapter extends Binding<NavigationDrawer> implements Provider<NavigationDrawer>, MembersInjector<NavigationDrawer> {
  /**
   * Each field holds the linked binding for the NavigationDrawer field of the same name and stays
   * null until attach assigns it.
   */
  private Binding<AppConfig> appConfig;
  private Binding<DataEventBus> legacyEventBus;
  private Binding<PremiumManager> premiumManager;
  private Binding<FeatureChecker> featureChecker;
  private Binding<UserManager> userManager;
  private Binding<UnseenChallengesChecker> unseenChallengesChecker;
  private Binding<UserProfilePhotoHack> userProfilePhotoHack;
  private Binding<BaseFragment> supertype;

  public NavigationDrawer$$InjectAdapter() {
    // The first key is used when a NavigationDrawer is requested as a value; the "members/" key is
    // used when only field injection into an existing instance is requested; false marks the
    // binding as not a singleton.
    super("com.velvadex.android.activity.fragment.NavigationDrawer", "members/com.velvadex.android.activity.fragment.NavigationDrawer", false, NavigationDrawer.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request passes NavigationDrawer as the class that needs the binding, along with this
    // adapter's class loader for resolving the key.
    appConfig = (Binding<AppConfig>) linker.requestBinding("com.velvadex.android.config.AppConfig", NavigationDrawer.class, getClass().getClassLoader());
    legacyEventBus = (Binding<DataEventBus>) linker.requestBinding("com.velvadex.android.event.DataEventBus", NavigationDrawer.class, getClass().getClassLoader());
    premiumManager = (Binding<PremiumManager>) linker.requestBinding("com.velvadex.android.premium.PremiumManager", NavigationDrawer.class, getClass().getClassLoader());
    featureChecker = (Binding<FeatureChecker>) linker.requestBinding("com.velvadex.android.feature.FeatureChecker", NavigationDrawer.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", NavigationDrawer.class, getClass().getClassLoader());
    unseenChallengesChecker = (Binding<UnseenChallengesChecker>) linker.requestBinding("com.velvadex.android.challenge.UnseenChallengesChecker", NavigationDrawer.class, getClass().getClassLoader());
    userProfilePhotoHack = (Binding<UserProfilePhotoHack>) linker.requestBinding("com.velvadex.android.user.UserProfilePhotoHack", NavigationDrawer.class, getClass().getClassLoader());
    // The "members/" key asks for field injection into an existing object rather than
    // construction, and it uses the longer requestBinding overload with two extra flags that the
    // other requests do not pass.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.velvadex.android.config.BaseFragment", NavigationDrawer.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies for entry points
   * and static injections.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into the get set, because the fragment is
    // built with its no-arg constructor and needs these values only for field injection.
    injectMembersBindings.add(appConfig);
    injectMembersBindings.add(legacyEventBus);
    injectMembersBindings.add(premiumManager);
    injectMembersBindings.add(featureChecker);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(unseenChallengesChecker);
    injectMembersBindings.add(userProfilePhotoHack);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-constructed instance of {@code com.velvadex.android.activity.fragment.NavigationDrawer}.
   */
  @Override
  public NavigationDrawer get() {
    // A fresh fragment is built and injected on every call, so no instance is shared between
    // callers.
    NavigationDrawer result = new NavigationDrawer();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * as well as any supertype fields.
   */
  @Override
  public void injectMembers(NavigationDrawer object) {
    // Subclass fields are assigned first and the superclass fields last; whether each value is
    // shared or new depends on that dependency's own binding.
    object.appConfig = appConfig.get();
    object.legacyEventBus = legacyEventBus.get();
    object.premiumManager = premiumManager.get();
    object.featureChecker = featureChecker.get();
    object.userManager = userManager.get();
    object.unseenChallengesChecker = unseenChallengesChecker.get();
    object.userProfilePhotoHack = userProfilePhotoHack.get();
    supertype.injectMembers(object);
  }

}
