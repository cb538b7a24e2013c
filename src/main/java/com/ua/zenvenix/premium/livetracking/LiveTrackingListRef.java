package com.ua.zenvenix.premium.livetracking;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.user.User;

/**
 * One page of the live trackings a user may follow. The first page comes from the builder, later
 * ones from EntityList.getNextPage.
 */
public class LiveTrackingListRef implements EntityListRef<LiveTracking>
{
    private final String href;

    public LiveTrackingListRef(String href)
    {
        this.href = href;
    }

    public static Builder getBuilder()
    {
        return new Builder();
    }

    @Override
    public String getId()
    {
        return null;
    }

    @Override
    public String getHref()
    {
        return href;
    }

    public static class Builder
    {
        private EntityRef<User> user;

        /**
         * @param user the user who follows the trackings
         */
        public Builder setUser(EntityRef<User> user)
        {
            this.user = user;
            return this;
        }

        public LiveTrackingListRef build()
        {
            if (user == null)
            {
                throw new IllegalStateException("A live tracking list needs its user");
            }
            return new LiveTrackingListRef(UrlBuilderInternal.getLiveTrackingListHref(user.getId()));
        }
    }
}
