/*
 * Lets Dagger build UserCreateProcess and fill its five @Inject fields. attach resolves each
 * field's binding by key from the linker, getDependencies reports them as members-injection
 * dependencies, and get creates the object and then runs injectMembers, so attach must run before
 * either get or injectMembers.
 */
package com.velvadex.android.auth;

import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.config.AppConfig;
import com.ua.zenvenix.premium.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class UserCreateProcess$$InjectAdapter extends Binding<UserCreateProcess> implements MembersInjector<UserCreateProcess>, Provider<UserCreateProcess> {
  private Binding<AppConfig> appConfig;
  private Binding<UserManager> userManager;
  private Binding<CustomAuthenticationManager> authManager;
  private Binding<AnalyticsManager> analyticsManager;
  private Binding<Provider<UserLoginProcess>> loginProcessProvider;

  public UserCreateProcess$$InjectAdapter() {
    // false means not a singleton: each get() returns a new instance.
    super("com.velvadex.android.auth.UserCreateProcess", "members/com.velvadex.android.auth.UserCreateProcess", false, UserCreateProcess.class);
  }
 
  @Override
  public void attach(Linker linker) {
    appConfig = (Binding<AppConfig>)linker.requestBinding("com.velvadex.android.config.AppConfig", UserCreateProcess.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>)linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", UserCreateProcess.class, getClass().getClassLoader());
    authManager = (Binding<CustomAuthenticationManager>)linker.requestBinding("com.velvadex.android.auth.CustomAuthenticationManager", UserCreateProcess.class, getClass().getClassLoader());
    analyticsManager = (Binding<AnalyticsManager>)linker.requestBinding("com.velvadex.android.analytics.AnalyticsManager", UserCreateProcess.class, getClass().getClassLoader());
    // The key names Provider<UserLoginProcess>, so the field receives a provider to call later
    // rather than a login process built now.
    loginProcessProvider = (Binding<Provider<UserLoginProcess>>)linker.requestBinding("javax.inject.Provider<com.velvadex.android.auth.UserLoginProcess>", UserCreateProcess.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go in the members-injection set, not the get set, because the constructor takes no
    // arguments and every dependency is a field.
    injectMembersBindings.add(appConfig);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(authManager);
    injectMembersBindings.add(analyticsManager);
    injectMembersBindings.add(loginProcessProvider);
  }

  @Override
  public UserCreateProcess get() {
    UserCreateProcess result = new UserCreateProcess();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UserCreateProcess object) {
    // Each field is read from its binding's get(), which relies on attach having run first;
    // otherwise the bindings are null.
    object.appConfig = appConfig.get();
    object.userManager = userManager.get();
    object.authManager = authManager.get();
    object.analyticsManager = analyticsManager.get();
    object.loginProcessProvider = loginProcessProvider.get();
  }

}
