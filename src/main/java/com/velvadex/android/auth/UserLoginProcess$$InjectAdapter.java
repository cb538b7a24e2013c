/*
 * Adapts UserLoginProcess to the Dagger 1 object graph so the graph can create it and fill its
 * fields. attach asks the Linker for one binding per injected field; getDependencies reports those
 * bindings so the graph can check and link them; get builds a new instance and hands it to
 * injectMembers, which copies each binding's current value into the matching package-visible
 * field. attach must run before get or injectMembers, because until then every binding field is
 * null.
 */
package com.velvadex.android.auth;

import android.content.Context;

import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.analytics.UpdateUserAnalyticsTask;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.event.DataEventBus;
import com.velvadex.android.gcm.GcmRegisterTask;
import com.velvadex.android.premium.PremiumManager;
import com.velvadex.android.premium.google.GoogleConfig;
import com.ua.zenvenix.premium.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a constructor with field and method injection.
 */
public final class UserLoginProcess$$InjectAdapter extends Binding<UserLoginProcess> implements MembersInjector<UserLoginProcess>, Provider<UserLoginProcess> {
  private Binding<AnalyticsManager> analyticsManager;
  private Binding<AppConfig> appConfig;
  private Binding<Context> appContext;
  private Binding<CustomAuthenticationManager> authManager;
  private Binding<Provider<GcmRegisterTask>> gcmRegisterTaskProvider;
  private Binding<GoogleConfig> googleConfig;
  private Binding<DataEventBus> legacyEventBus;
  private Binding<PremiumManager> premiumManager;
  private Binding<Provider<UpdateUserAnalyticsTask>> updateUserDimensionsTaskProvider;
  private Binding<UserManager> userManager;

  public UserLoginProcess$$InjectAdapter() {
    // Registers the provide key and the members key for UserLoginProcess, marks the binding as not
    // a singleton so each get call builds a fresh object, and names UserLoginProcess as the class
    // that requires it.
    super("com.velvadex.android.auth.UserLoginProcess", "members/com.velvadex.android.auth.UserLoginProcess", false, UserLoginProcess.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key carries the ForApplication qualifier, so only a Context bound under that qualifier
    // satisfies it; a plain Context binding would not match.
    appContext = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", UserLoginProcess.class, getClass().getClassLoader());
    appConfig = (Binding<AppConfig>) linker.requestBinding("com.velvadex.android.config.AppConfig", UserLoginProcess.class, getClass().getClassLoader());
    premiumManager = (Binding<PremiumManager>) linker.requestBinding("com.velvadex.android.premium.PremiumManager", UserLoginProcess.class, getClass().getClassLoader());
    legacyEventBus = (Binding<DataEventBus>) linker.requestBinding("com.velvadex.android.event.DataEventBus", UserLoginProcess.class, getClass().getClassLoader());
    googleConfig = (Binding<GoogleConfig>) linker.requestBinding("com.velvadex.android.premium.google.GoogleConfig", UserLoginProcess.class, getClass().getClassLoader());
    authManager = (Binding<CustomAuthenticationManager>) linker.requestBinding("com.velvadex.android.auth.CustomAuthenticationManager", UserLoginProcess.class, getClass().getClassLoader());
    // Requests a Provider rather than the task itself, so UserLoginProcess can ask for a new
    // UpdateUserAnalyticsTask on each login instead of sharing one instance.
    updateUserDimensionsTaskProvider = (Binding<Provider<UpdateUserAnalyticsTask>>) linker.requestBinding("javax.inject.Provider<com.velvadex.android.analytics.UpdateUserAnalyticsTask>", UserLoginProcess.class, getClass().getClassLoader());
    analyticsManager = (Binding<AnalyticsManager>) linker.requestBinding("com.velvadex.android.analytics.AnalyticsManager", UserLoginProcess.class, getClass().getClassLoader());
    gcmRegisterTaskProvider = (Binding<Provider<GcmRegisterTask>>) linker.requestBinding("javax.inject.Provider<com.velvadex.android.gcm.GcmRegisterTask>", UserLoginProcess.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", UserLoginProcess.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's direct dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All ten bindings go into the members-injection set and none into getBindings, because
    // UserLoginProcess is built with a no-argument constructor and needs dependencies only for its
    // fields.
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(appConfig);
    injectMembersBindings.add(premiumManager);
    injectMembersBindings.add(legacyEventBus);
    injectMembersBindings.add(googleConfig);
    injectMembersBindings.add(authManager);
    injectMembersBindings.add(updateUserDimensionsTaskProvider);
    injectMembersBindings.add(analyticsManager);
    injectMembersBindings.add(gcmRegisterTaskProvider);
    injectMembersBindings.add(userManager);
  }

  @Override
  public UserLoginProcess get() {
    // The class has no injectable constructor parameters, so construction and field injection are
    // two separate steps.
    UserLoginProcess result = new UserLoginProcess();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UserLoginProcess object) {
    // Each get call asks the linked binding for a value; with non-singleton bindings this may
    // produce a new object every time injectMembers runs.
    object.appContext = appContext.get();
    object.appConfig = appConfig.get();
    object.premiumManager = premiumManager.get();
    object.legacyEventBus = legacyEventBus.get();
    object.googleConfig = googleConfig.get();
    object.authManager = authManager.get();
    // This assigns the Provider itself, not a task, so the task is created later, when
    // updateUserAnalytics calls get.
    object.updateUserDimensionsTaskProvider = updateUserDimensionsTaskProvider.get();
    object.analyticsManager = analyticsManager.get();
    object.gcmRegisterTaskProvider = gcmRegisterTaskProvider.get();
    object.userManager = userManager.get();
  }

}
