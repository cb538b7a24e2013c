/*
 * Dagger binding that builds a LiveSettingsFragment and fills its injected fields. The constructor
 * registers the fragment's provide and members keys. attach() asks the Linker for the four field
 * bindings plus the BaseFragment members binding. getDependencies() reports those five bindings,
 * and get() or injectMembers() reads values from them. attach() must run first, because until then
 * the binding fields are null and injection would fail.
 */
package com.velvadex.android.activity.livetracking;

import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.gear.UaExceptionHandler;
import com.ua.zenvenix.premium.livetracking.LiveTrackingManager;
import com.ua.zenvenix.premium.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} inject adapter for {@link LiveSettingsFragment}.
 */
public final class LiveSettingsFragment$$InjectAdapter extends Binding<LiveSettingsFragment>
        implements MembersInjector<LiveSettingsFragment>, Provider<LiveSettingsFragment> {

    private Binding<UserManager> userManager;
    private Binding<LiveTrackingManager> liveTrackingManager;
    private Binding<Provider<LiveTrackingAdapter>> liveTrackingAdapterProvider;
    private Binding<UaExceptionHandler> uaExceptionHandler;
    /**
     * Members binding for the superclass, so fields that BaseFragment declares for injection are
     * filled as well.
     */
    private Binding<BaseFragment> supertype;

    /**
     * Creates a new binding to {@link LiveSettingsFragment}, injecting it's
     * dependencies.
     */
    public LiveSettingsFragment$$InjectAdapter() {
        // The second key carries the "members/" prefix for member injection, and the false marks
        // the binding as not a singleton, so each get() returns a new fragment.
        super("com.velvadex.android.activity.livetracking.LiveSettingsFragment",
                "members/com.velvadex.android.activity.livetracking.LiveSettingsFragment", false,
                LiveSettingsFragment.class);
    }

    /**
     * {@inheritDoc}
     *
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        userManager = (Binding<UserManager>) linker
                .requestBinding("com.ua.zenvenix.premium.user.UserManager",
                        LiveSettingsFragment.class, getClass().getClassLoader());
        liveTrackingManager = (Binding<LiveTrackingManager>) linker
                .requestBinding("com.ua.zenvenix.premium.livetracking.LiveTrackingManager",
                        LiveSettingsFragment.class, getClass().getClassLoader());
        // The key is the Provider type rather than the adapter itself, so the fragment can ask for
        // an adapter later instead of receiving one at injection time.
        liveTrackingAdapterProvider = (Binding<Provider<LiveTrackingAdapter>>) linker
                .requestBinding("javax.inject.Provider<com.velvadex.android.activity.livetracking.LiveTrackingAdapter>",
                        LiveSettingsFragment.class, getClass().getClassLoader());
        uaExceptionHandler = (Binding<UaExceptionHandler>) linker
                .requestBinding("com.velvadex.android.gear.UaExceptionHandler",
                        LiveSettingsFragment.class, getClass().getClassLoader());
        // The two extra flags let BaseFragment have no injectable members without failing linking,
        // and mark the request as coming from library code.
        supertype = (Binding<BaseFragment>) linker.requestBinding(
                "members/com.velvadex.android.config.BaseFragment", LiveSettingsFragment.class,
                getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     *
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five bindings go into the members set and none into getBindings, because the
        // fragment is built with its no-argument constructor and takes no constructor parameters.
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(liveTrackingManager);
        injectMembersBindings.add(liveTrackingAdapterProvider);
        injectMembersBindings.add(uaExceptionHandler);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     *
     * {@inheritDoc}
     */
    @Override
    public LiveSettingsFragment get() {
        LiveSettingsFragment result = new LiveSettingsFragment();
        // Fields are filled only after construction, so they are still null inside the
        // constructor.
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(LiveSettingsFragment object) {
        object.userManager = userManager.get();
        object.liveTrackingManager = liveTrackingManager.get();
        object.liveTrackingAdapterProvider = liveTrackingAdapterProvider.get();
        object.uaExceptionHandler = uaExceptionHandler.get();
        // The subclass fields are assigned first, then the superclass binding fills BaseFragment's
        // fields on the same object.
        supertype.injectMembers(object);
    }

}
