/*
 * Supplies and fills FeatureChecker instances for the injection linker through Dagger's runtime
 * Binding API. The linker first calls attach, which looks up one binding per injected field by its
 * key string. getDependencies then reports those five bindings as members-injection dependencies
 * so the linker can link them. get builds a FeatureChecker with its no-argument constructor and
 * hands it to injectMembers, which copies each binding's value into the matching field, so attach
 * must run before get or injectMembers.
 */
package com.velvadex.android.feature;

import android.content.Context;

import com.velvadex.android.event.EventBus;
import com.velvadex.android.time.NtpSystemTime;
import com.ua.zenvenix.internal.feature.FeatureManager;
import com.ua.zenvenix.premium.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Adapter for Dagger to inject members into {@link FeatureChecker}, while requesting
 * injection of its dependencies, and providing itself as a binding for FeatureChecker.
 */
public final class FeatureChecker$$InjectAdapter extends Binding<FeatureChecker> implements MembersInjector<FeatureChecker>, Provider<FeatureChecker> {
  /**
   * These bindings stay null until attach assigns them.
   */
  private Binding<Context> context;
  private Binding<NtpSystemTime> ntpSystemTime;
  private Binding<FeatureManager> featureManager;
  private Binding<UserManager> userManager;
  private Binding<EventBus> eventBus;

  /**
   * Creates a new InjectAdapter which injects itself into FeatureChecker members,
   * providing itself in the bindings when one of its dependencies needs to be injected
   * into something.
   */
  public FeatureChecker$$InjectAdapter() {
    // The first key is the provide key and the second the members-injection key; true marks the
    // binding as a singleton, in line with the @Singleton on FeatureChecker.
    super("com.velvadex.android.feature.FeatureChecker", "members/com.velvadex.android.feature.FeatureChecker", true, FeatureChecker.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The Context key carries the ForApplication qualifier, so the qualified Context binding is
    // requested rather than an unqualified one.
    context = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", FeatureChecker.class, getClass().getClassLoader());
    ntpSystemTime = (Binding<NtpSystemTime>) linker.requestBinding("com.velvadex.android.time.NtpSystemTime", FeatureChecker.class, getClass().getClassLoader());
    featureManager = (Binding<FeatureManager>) linker.requestBinding("com.ua.zenvenix.internal.feature.FeatureManager", FeatureChecker.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", FeatureChecker.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("com.velvadex.android.event.EventBus", FeatureChecker.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members-injection set and none into getBindings, since FeatureChecker
    // receives nothing through its constructor.
    injectMembersBindings.add(context);
    injectMembersBindings.add(ntpSystemTime);
    injectMembersBindings.add(featureManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(eventBus);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public FeatureChecker get() {
    FeatureChecker result = new FeatureChecker();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(FeatureChecker object) {
    // Assigns straight to package-private fields, which works only because this adapter is in
    // FeatureChecker's package.
    object.context = context.get();
    object.ntpSystemTime = ntpSystemTime.get();
    object.featureManager = featureManager.get();
    object.userManager = userManager.get();
    object.eventBus = eventBus.get();
  }
}
