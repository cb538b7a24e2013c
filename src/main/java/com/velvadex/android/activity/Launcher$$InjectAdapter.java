/*
 * Supplies Launcher instances and fills their injected fields for Dagger's runtime graph. attach
 * must run first: it looks up a binding for each of the six service types and for the members-only
 * binding of BaseActivity, and stores them in fields. getDependencies reports those seven bindings
 * to the linker. get builds a fresh Launcher and passes it to injectMembers, which copies one
 * instance from each binding into the matching Launcher field and then lets the BaseActivity
 * binding fill the inherited fields.
 */
package com.velvadex.android.activity;

import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.commands.deeplink.DeepLinkController;
import com.velvadex.android.common.RecordTimer;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.ApplicationLifecycle;
import com.velvadex.android.config.BaseActivity;
import com.ua.zenvenix.premium.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code Launcher}'s members.
 */
public final class Launcher$$InjectAdapter extends Binding<Launcher> implements MembersInjector<Launcher>, Provider<Launcher>
{
    /**
     * Each of these stays null until attach runs; get and injectMembers dereference them, so
     * calling either one earlier throws NullPointerException.
     */
    private Binding<AppConfig> appConfig;
    private Binding<ApplicationLifecycle> applicationLifecycle;
    private Binding<AnalyticsManager> analyticsManager;
    private Binding<DeepLinkController> deepLinkController;
    private Binding<RecordTimer> recordTimer;
    private Binding<UserManager> userManager;

    /**
     * Keyed with the members/ prefix, so it injects BaseActivity's fields into an existing object
     * instead of providing a new BaseActivity.
     */
    private Binding<BaseActivity> supertype;

    public Launcher$$InjectAdapter()
    {
        // Passes the provide key, the members key prefixed with members/, false so it is not a
        // singleton, and Launcher.class as the class that requires the binding.
        super(
                "com.velvadex.android.activity.Launcher",
                "members/com.velvadex.android.activity.Launcher",
                false,
                Launcher.class
        );
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        this.appConfig = (Binding<AppConfig>) linker.requestBinding(
                "com.velvadex.android.config.AppConfig",
                Launcher.class,
                getClass().getClassLoader()
        );

        this.applicationLifecycle = (Binding<ApplicationLifecycle>) linker.requestBinding(
                "com.velvadex.android.config.ApplicationLifecycle",
                Launcher.class,
                getClass().getClassLoader()
        );

        this.analyticsManager = (Binding<AnalyticsManager>) linker.requestBinding(
                "com.velvadex.android.analytics.AnalyticsManager",
                Launcher.class,
                getClass().getClassLoader()
        );

        this.deepLinkController = (Binding<DeepLinkController>) linker.requestBinding(
                "com.velvadex.android.commands.deeplink.DeepLinkController",
                Launcher.class,
                getClass().getClassLoader()
        );

        this.recordTimer = (Binding<RecordTimer>) linker.requestBinding(
                "com.velvadex.android.common.RecordTimer",
                Launcher.class,
                getClass().getClassLoader()
        );

        this.userManager = (Binding<UserManager>) linker.requestBinding(
                "com.ua.zenvenix.premium.user.UserManager",
                Launcher.class,
                getClass().getClassLoader()
        );

        // Unlike the six requests above, this one uses the members/ key and passes two extra
        // flags, so only field injection of the superclass is requested.
        this.supertype = (Binding<BaseActivity>) linker.requestBinding(
                "members/com.velvadex.android.config.BaseActivity",
                Launcher.class,
                getClass().getClassLoader(),
                false,
                true
        );
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Every binding goes into the members-injection set, because all of Launcher's
        // dependencies are injected fields and none is a constructor argument.
        injectMembersBindings.add(this.appConfig);
        injectMembersBindings.add(this.applicationLifecycle);
        injectMembersBindings.add(this.analyticsManager);
        injectMembersBindings.add(this.deepLinkController);
        injectMembersBindings.add(this.recordTimer);
        injectMembersBindings.add(this.userManager);

        injectMembersBindings.add(this.supertype);
    }

    @Override
    public Launcher get()
    {
        // Uses the no-argument constructor, so each call yields a new Launcher whose fields are
        // already set.
        Launcher result = new Launcher();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(Launcher launcher)
    {
        launcher.appConfig = this.appConfig.get();
        launcher.applicationLifecycle = this.applicationLifecycle.get();
        launcher.analyticsManager = this.analyticsManager.get();
        launcher.deepLinkController = this.deepLinkController.get();
        launcher.recordTimer = this.recordTimer.get();
        launcher.userManager = this.userManager.get();

        // Superclass fields are filled last, after Launcher's own fields, through the BaseActivity
        // members binding.
        this.supertype.injectMembers(launcher);
    }
}
