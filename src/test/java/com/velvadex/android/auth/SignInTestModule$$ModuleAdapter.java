/*
 * Tells Dagger which classes a graph holding SignInTestModule may hand out, and adds no bindings
 * of its own.
 */
package com.velvadex.android.auth;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * The adapter Dagger loads for SignInTestModule: its injects list; it provides nothing.
 */
public final class SignInTestModule$$ModuleAdapter extends ModuleAdapter<SignInTestModule>
{
    /**
     * Each key is the members/ prefix plus a class name, one for each class in the module's
     * injects list, and must stay in step with that list.
     */
    private static final String[] INJECTS = {
            "members/com.velvadex.android.auth.UserLoginProcess",
            "members/com.velvadex.android.auth.UserCreateProcess",
            "members/com.velvadex.android.auth.CustomAuthenticationManager",
            "members/com.velvadex.android.api.CustomUrlBuilder",
            "members/com.velvadex.android.dal.user.PremiumDataRetriever",
            "members/com.velvadex.android.dal.user.UserManager",
            "members/com.velvadex.android.event.EventBus",
            "members/com.velvadex.android.event.DataEventBus",
            "members/com.ua.zenvenix.premium.user.UserManager"
    };

    public SignInTestModule$$ModuleAdapter()
    {
        // Empty static injections and includes, no overrides, complete false and library true,
        // matching the @Module annotation.
        super(SignInTestModule.class, INJECTS, new Class<?>[0], false, new Class<?>[0], false, true);
    }

    /**
     * Empty because the module provides nothing; its classes are bound by the graph's other
     * module.
     */
    @Override
    public void getBindings(BindingsGroup bindings, SignInTestModule module)
    {
    }
}
