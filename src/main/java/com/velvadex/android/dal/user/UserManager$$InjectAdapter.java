/*
 * Supplies the deprecated UserManager to Dagger. The no-arg constructor is used, then the
 * AppConfig and premium UserManager fields are set. Both are members bindings, so getDependencies
 * adds nothing to getBindings.
 */
package com.velvadex.android.dal.user;

import com.velvadex.android.config.AppConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class UserManager$$InjectAdapter extends Binding<UserManager>
    implements MembersInjector<UserManager>, Provider<UserManager> {
  private Binding<AppConfig> appConfig;
  /**
   * The premium UserManager from another package, named in full because the local class has the
   * same simple name.
   */
  private Binding<com.ua.zenvenix.premium.user.UserManager> userManager;

  public UserManager$$InjectAdapter() {
    // The false argument means this is not a singleton, so each get returns a new instance.
    super("com.velvadex.android.dal.user.UserManager", "members/com.velvadex.android.dal.user.UserManager", false, UserManager.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    appConfig = (Binding<AppConfig>) linker.requestBinding("com.velvadex.android.config.AppConfig", UserManager.class, getClass().getClassLoader());
    userManager = (Binding<com.ua.zenvenix.premium.user.UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", UserManager.class, getClass().getClassLoader());
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appConfig);
    injectMembersBindings.add(userManager);
  }

  @Override 
  public UserManager get() {
    // Objects made with new instead of through Dagger keep null fields until injectMembers runs.
    UserManager result = new UserManager();
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(UserManager object) {
    object.appConfig = appConfig.get();
    object.userManager = userManager.get();
  }

}
