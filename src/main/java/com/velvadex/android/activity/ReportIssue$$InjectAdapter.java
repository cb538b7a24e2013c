/*
 * Dagger adapter that creates ReportIssue and fills its injected fields. attach asks the linker
 * for the user manager binding and for BaseFragment's members binding. getDependencies reports
 * both as member-injection dependencies. get builds an instance with the no-arg constructor and
 * then runs injectMembers, which sets this class's own field before handing over to the supertype.
 */
package com.velvadex.android.activity;

import com.velvadex.android.config.BaseFragment;
import com.ua.zenvenix.premium.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReportIssue$$InjectAdapter extends Binding<ReportIssue> implements MembersInjector<ReportIssue>, Provider<ReportIssue>
{
    private Binding<UserManager> userManager;
    private Binding<BaseFragment> supertype;

    public ReportIssue$$InjectAdapter()
    {
        // The "members/" key names the members-injection binding for the same class.
        super("com.velvadex.android.activity.ReportIssue", "members/com.velvadex.android.activity.ReportIssue", false, ReportIssue.class);
    }

    @Override
    public void attach(Linker linker)
    {
        userManager = (Binding<UserManager>) linker.requestBinding("com.ua.zenvenix.premium.user.UserManager", ReportIssue.class, getClass().getClassLoader());
        // This is requested by the "members/" key, so it only fills BaseFragment's injected fields
        // on an existing object and never constructs one.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.velvadex.android.config.BaseFragment", ReportIssue.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Both go into the member-injection set and nothing into the get set, because construction
        // itself needs no injected values.
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ReportIssue get()
    {
        ReportIssue result = new ReportIssue();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ReportIssue object)
    {
        object.userManager = userManager.get();
        // This runs after the subclass field is set and relies on attach having run first; before
        // that, both bindings are null.
        supertype.injectMembers(object);
    }

}
