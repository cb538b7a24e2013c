package com.ua.zenvenix.premium.livetracking;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.internal.EntityRefImpl;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.user.User;

/**
 * A user's live tracking: their position can be followed while they record a workout.
 */
public class LiveTracking
{
    @SerializedName("id")
    private String id;
    @SerializedName("user_id")
    private String userId;

    public String getId()
    {
        return id;
    }

    /**
     * @return the user being tracked
     */
    public EntityRef<User> getUserRef()
    {
        return userId == null ? null : new EntityRefImpl<User>(userId, UrlBuilderInternal.getUserHref(userId));
    }
}
