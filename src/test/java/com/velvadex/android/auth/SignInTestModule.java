package com.velvadex.android.auth;

import dagger.Module;

/**
 * The classes the sign-in tests take from a graph of the app's module, as screens would have them
 * injected.
 */
@Module(
        injects = {
                UserLoginProcess.class,
                UserCreateProcess.class,
                CustomAuthenticationManager.class,
                com.velvadex.android.api.CustomUrlBuilder.class,
                com.velvadex.android.dal.user.PremiumDataRetriever.class,
                com.velvadex.android.dal.user.UserManager.class,
                com.velvadex.android.event.EventBus.class,
                com.velvadex.android.event.DataEventBus.class,
                com.ua.zenvenix.premium.user.UserManager.class
        },
        library = true,
        complete = false
)
public class SignInTestModule
{
}
