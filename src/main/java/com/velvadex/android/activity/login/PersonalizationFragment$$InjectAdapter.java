/*
 * Dagger binding adapter that builds PersonalizationFragment with its no-argument constructor and
 * fills its injected fields. attach must run first: it asks the Linker for one binding per field,
 * plus a members binding for BaseFragment. Until then every binding field is null, so get and
 * injectMembers would fail. get creates the fragment and hands it to injectMembers. injectMembers
 * pulls each value from its linked binding and then lets the BaseFragment binding fill the
 * inherited fields.
 */
package com.velvadex.android.activity.login;

import com.velvadex.android.activity.feed.ImageThumbnailBuilder;
import com.velvadex.android.activity.format.HeightFormat;
import com.velvadex.android.activity.format.WeightFormat;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.event.DataEventBus;
import com.velvadex.android.gear.UaExceptionHandler;
import com.velvadex.android.user.UserProfilePhotoHack;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PersonalizationFragment >} implementation which satisfies Dagger's
 * infrastructure requirements including:
 * <ul>
 * <li>Using the no-arguments constructor to create instances.
 * <li>Implementing {@link MembersInjector} so Dagger injects their {@code
 * Inject}-annotated fields.
 * <li>Being a {@link Provider} to pull values from their linked bindings.
 * </ul>
 */
public final class PersonalizationFragment$$InjectAdapter extends Binding<PersonalizationFragment> implements MembersInjector<PersonalizationFragment>, Provider<PersonalizationFragment> {
  /**
   * Each field holds the linked binding for the fragment field of the same name; attach assigns
   * them.
   */
  private Binding<UserProfilePhotoManager> userProfilePhotoManager;
  private Binding<DataEventBus> legacyEventBus;
  private Binding<UserManager> userManager;
  private Binding<UaExceptionHandler> uaExceptionHandler;
  private Binding<ImageThumbnailBuilder> imageThumbnailBuilder;
  private Binding<HeightFormat> heightFormat;
  private Binding<WeightFormat> weightFormat;
  private Binding<UserProfilePhotoHack> userProfilePhotoHack;
  /**
   * Key prefixed "members/", so this binding injects BaseFragment's own fields into an existing
   * object rather than providing a new BaseFragment.
   */
  private Binding<BaseFragment> supertype;

  public PersonalizationFragment$$InjectAdapter() {
    // Arguments are the provide key (the class name), the members key, false for not a singleton
    // so each get() builds a fresh fragment, and the class that requires it.
    super("com.velvadex.android.activity.login.PersonalizationFragment", "members/com.velvadex.android.activity.login.PersonalizationFragment", false, PersonalizationFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified type names, resolved with this adapter's class loader;
    // PersonalizationFragment.class records who requested each binding.
    userProfilePhotoManager = (Binding<UserProfilePhotoManager>) linker.requestBinding("com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager", PersonalizationFragment.class, getClass().getClassLoader());
    legacyEventBus = (Binding<DataEventBus>) linker.requestBinding("com.velvadex.android.event.DataEventBus", PersonalizationFragment.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", PersonalizationFragment.class, getClass().getClassLoader());
    uaExceptionHandler = (Binding<UaExceptionHandler>) linker.requestBinding("com.velvadex.android.gear.UaExceptionHandler", PersonalizationFragment.class, getClass().getClassLoader());
    imageThumbnailBuilder = (Binding<ImageThumbnailBuilder>) linker.requestBinding("com.velvadex.android.activity.feed.ImageThumbnailBuilder", PersonalizationFragment.class, getClass().getClassLoader());
    heightFormat = (Binding<HeightFormat>) linker.requestBinding("com.velvadex.android.activity.format.HeightFormat", PersonalizationFragment.class, getClass().getClassLoader());
    weightFormat = (Binding<WeightFormat>) linker.requestBinding("com.velvadex.android.activity.format.WeightFormat", PersonalizationFragment.class, getClass().getClassLoader());
    userProfilePhotoHack = (Binding<UserProfilePhotoHack>) linker.requestBinding("com.velvadex.android.user.UserProfilePhotoHack", PersonalizationFragment.class, getClass().getClassLoader());
    // This request takes two extra flags, unlike the others, because its key names BaseFragment's
    // members rather than a type to provide.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.velvadex.android.config.BaseFragment", PersonalizationFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies at compile time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, since the
    // constructor takes no arguments and all dependencies are fields.
    injectMembersBindings.add(userProfilePhotoManager);
    injectMembersBindings.add(legacyEventBus);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(uaExceptionHandler);
    injectMembersBindings.add(imageThumbnailBuilder);
    injectMembersBindings.add(heightFormat);
    injectMembersBindings.add(weightFormat);
    injectMembersBindings.add(userProfilePhotoHack);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PersonalizationFragment get() {
    // Construction and field injection are separate steps, so a fragment built elsewhere can also
    // be passed straight to injectMembers.
    PersonalizationFragment result = new PersonalizationFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersonalizationFragment object) {
    // Each get() defers to the linked binding, so whether a value is shared or new depends on how
    // that type is bound.
    object.userProfilePhotoManager = userProfilePhotoManager.get();
    object.legacyEventBus = legacyEventBus.get();
    object.userManager = userManager.get();
    object.uaExceptionHandler = uaExceptionHandler.get();
    object.imageThumbnailBuilder = imageThumbnailBuilder.get();
    object.heightFormat = heightFormat.get();
    object.weightFormat = weightFormat.get();
    object.userProfilePhotoHack = userProfilePhotoHack.get();
    // The BaseFragment fields are injected last, after all of this class's own fields are set.
    supertype.injectMembers(object);
  }

}
