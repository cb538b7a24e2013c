package com.ua.zenvenix.user;

import com.ua.zenvenix.EntityRef;

public interface UserManager
{
    /**
     * @return the signed-in user's reference, or null when signed out
     */
    EntityRef<User> getCurrentUserRef();
}
