/*
 * Supplies PremiumDataRetriever to Dagger. The constructor gets the premium UserManager, then the
 * userDao field is set, and finally the Retriever superclass members are injected. getDependencies
 * lists the constructor binding apart from the two members bindings.
 */
package com.velvadex.android.dal.user;

import com.velvadex.android.dal.Retriever;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class PremiumDataRetriever$$InjectAdapter extends Binding<PremiumDataRetriever>
    implements MembersInjector<PremiumDataRetriever>, Provider<PremiumDataRetriever> {
  private Binding<UserDao> field_userDao;
  /**
   * The constructor argument, held as a fully qualified type because the package has its own class
   * named UserManager.
   */
  private Binding<com.ua.zenvenix.premium.user.UserManager> parameter_userManager;
  private Binding<Retriever> supertype;

  public PremiumDataRetriever$$InjectAdapter() {
    // The false argument means this is not a singleton, so each get builds a new retriever.
    super("com.velvadex.android.dal.user.PremiumDataRetriever", "members/com.velvadex.android.dal.user.PremiumDataRetriever", false, PremiumDataRetriever.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    parameter_userManager = (Binding<com.ua.zenvenix.premium.user.UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", PremiumDataRetriever.class, getClass().getClassLoader());
    field_userDao = (Binding<UserDao>) linker.requestBinding("com.velvadex.android.dal.user.UserDao", PremiumDataRetriever.class, getClass().getClassLoader());
    // Injects the members declared by Retriever.
    supertype = (Binding<Retriever>) linker.requestBinding("members/com.velvadex.android.dal.Retriever", PremiumDataRetriever.class, getClass().getClassLoader(), false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_userManager);
    injectMembersBindings.add(field_userDao);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public PremiumDataRetriever get() {
    // Dagger builds the object this way; UserManager in this package calls the constructor
    // directly, which skips field injection.
    PremiumDataRetriever result = new PremiumDataRetriever(parameter_userManager.get());
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(PremiumDataRetriever object) {
    // The subclass field is set before the superclass members are injected.
    object.userDao = field_userDao.get();
    supertype.injectMembers(object);
  }

}
