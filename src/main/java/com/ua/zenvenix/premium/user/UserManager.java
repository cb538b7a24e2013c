package com.ua.zenvenix.premium.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.ua.zenvenix.CreateCallback;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.authentication.OAuth2Credentials;
import com.ua.zenvenix.cache.CachePolicy;
import com.ua.zenvenix.internal.Dispatcher;
import com.ua.zenvenix.internal.EntityRefImpl;
import com.ua.zenvenix.internal.Json;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.internal.user.UserService;
import com.ua.zenvenix.user.CurrentUserRef;
import com.ua.zenvenix.user.User;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign-in, sign-up and the users themselves. The signed-in user is kept in SharedPreferences
 * beside the sign-in, so getCurrentUser answers without the network, also after a restart. Users
 * handed out are copies: changing one changes nothing until it is saved with updateUser.
 * The blocking forms must not run on the main thread; the others call back on it.
 */
public class UserManager implements com.ua.zenvenix.user.UserManager
{
    private static final String PREFS_NAME = "com.ua.zenvenix.user";
    private static final String KEY_CURRENT_USER = "current_user";

    private final AuthenticationManager authManager;
    private final UserService service;
    private final Dispatcher dispatcher;
    private final SharedPreferences prefs;
    private final Map<String, User> cache = new ConcurrentHashMap<String, User>();

    public UserManager(Context context, AuthenticationManager authManager, UserService service, Dispatcher dispatcher)
    {
        this.authManager = authManager;
        this.service = service;
        this.dispatcher = dispatcher;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAuthenticated()
    {
        return authManager.isAuthenticated();
    }

    @Override
    public EntityRef<User> getCurrentUserRef()
    {
        OAuth2Credentials credentials = authManager.getOAuth2Credentials();
        if (credentials == null || credentials.getUserId() == null)
        {
            return null;
        }
        return new EntityRefImpl<User>(credentials.getUserId(), UrlBuilderInternal.getUserHref(credentials.getUserId()));
    }

    /**
     * @return a copy of the signed-in user as last fetched or saved, or null when signed out
     */
    public User getCurrentUser()
    {
        String stored = isAuthenticated() ? prefs.getString(KEY_CURRENT_USER, null) : null;
        return stored == null ? null : Json.gson().fromJson(stored, User.class);
    }

    /**
     * @return an empty user to fill in for createUser
     */
    public User newUser()
    {
        return new User();
    }

    /**
     * Signs in, then fetches the signed-in user; the callback gets that user.
     */
    public Request login(final String username, final String password, final Ua.LoginCallback callback)
    {
        return dispatcher.submit(new Callable<User>()
        {
            @Override
            public User call() throws Exception
            {
                authManager.login(username, password);
                return fetchUser(new CurrentUserRef());
            }
        }, callback == null ? null : new Dispatcher.Delivery<User>()
        {
            @Override
            public void deliver(User result, UaException e)
            {
                callback.onLogin(result, e);
            }
        });
    }

    /**
     * Signs in with a Facebook access token, then fetches the signed-in user; the callback gets
     * that user.
     */
    public Request loginWithFacebook(final String facebookAccessToken, final Ua.LoginCallback callback)
    {
        return dispatcher.submit(new Callable<User>()
        {
            @Override
            public User call() throws Exception
            {
                authManager.loginWithFacebook(facebookAccessToken);
                return fetchUser(new CurrentUserRef());
            }
        }, callback == null ? null : new Dispatcher.Delivery<User>()
        {
            @Override
            public void deliver(User result, UaException e)
            {
                callback.onLogin(result, e);
            }
        });
    }

    /**
     * Ties the signed-in account to the Facebook account of the token; the callback gets the
     * credentials the sign-in goes on with.
     */
    public Request connectWithFacebook(final String facebookAccessToken, final SaveCallback<OAuth2Credentials> callback)
    {
        return dispatcher.submit(new Callable<OAuth2Credentials>()
        {
            @Override
            public OAuth2Credentials call() throws Exception
            {
                return authManager.connectWithFacebook(facebookAccessToken);
            }
        }, callback == null ? null : new Dispatcher.Delivery<OAuth2Credentials>()
        {
            @Override
            public void deliver(OAuth2Credentials result, UaException e)
            {
                callback.onSaved(result, e);
            }
        });
    }

    /**
     * Forgets the sign-in and the signed-in user.
     */
    public void logout()
    {
        authManager.logout();
        cache.clear();
        prefs.edit().remove(KEY_CURRENT_USER).commit();
    }

    /**
     * Makes a new account; it does not sign in.
     */
    public Request createUser(final String username, final String password, final User user, final CreateCallback<User> callback)
    {
        return dispatcher.submit(new Callable<User>()
        {
            @Override
            public User call() throws Exception
            {
                return service.create(username, password, user);
            }
        }, callback == null ? null : new Dispatcher.Delivery<User>()
        {
            @Override
            public void deliver(User result, UaException e)
            {
                callback.onCreated(result, e);
            }
        });
    }

    public User fetchUser(EntityRef<User> ref) throws UaException
    {
        return fetchUser(ref, CachePolicy.NETWORK_ONLY);
    }

    public Request fetchUser(EntityRef<User> ref, FetchCallback<User> callback)
    {
        return fetchUser(ref, CachePolicy.CACHE_ELSE_NETWORK, callback);
    }

    public Request fetchUser(final EntityRef<User> ref, final CachePolicy cachePolicy, final FetchCallback<User> callback)
    {
        return dispatcher.submit(new Callable<User>()
        {
            @Override
            public User call() throws Exception
            {
                return fetchUser(ref, cachePolicy);
            }
        }, callback == null ? null : new Dispatcher.Delivery<User>()
        {
            @Override
            public void deliver(User result, UaException e)
            {
                callback.onFetched(result, e);
            }
        });
    }

    public User updateUser(User user) throws UaException
    {
        return remember(service.save(user));
    }

    /**
     * @param callback may be null
     */
    public Request updateUser(final User user, final SaveCallback<User> callback)
    {
        return dispatcher.submit(new Callable<User>()
        {
            @Override
            public User call() throws Exception
            {
                return updateUser(user);
            }
        }, callback == null ? null : new Dispatcher.Delivery<User>()
        {
            @Override
            public void deliver(User result, UaException e)
            {
                callback.onSaved(result, e);
            }
        });
    }

    private User fetchUser(EntityRef<User> ref, CachePolicy cachePolicy) throws UaException
    {
        if (cachePolicy == CachePolicy.CACHE_ELSE_NETWORK)
        {
            User cached = cache.get(resolveId(ref));
            if (cached != null)
            {
                return Json.copy(cached, User.class);
            }
        }
        return remember(service.fetch(ref));
    }

    /**
     * Keeps a copy of user in the cache and, when it is the signed-in user, as the current user.
     */
    private User remember(User user)
    {
        if (user == null || user.getId() == null)
        {
            return user;
        }
        User copy = Json.copy(user, User.class);
        cache.put(user.getId(), copy);
        EntityRef<User> currentRef = getCurrentUserRef();
        if (currentRef != null && user.getId().equals(currentRef.getId()))
        {
            prefs.edit().putString(KEY_CURRENT_USER, Json.gson().toJson(copy)).commit();
        }
        return user;
    }

    private String resolveId(EntityRef<User> ref)
    {
        if (ref instanceof CurrentUserRef)
        {
            EntityRef<User> currentRef = getCurrentUserRef();
            return currentRef == null ? ref.getId() : currentRef.getId();
        }
        return ref.getId();
    }
}
