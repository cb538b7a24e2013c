/*
 * Reference to a user's profile photo keyed by the user's id, made through a Builder that refuses
 * to build without an id.
 */
package com.ua.zenvenix.user.profilephoto;

import com.ua.zenvenix.Reference;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

/**
 * The profile photo of the user with the given id.
 */
public class UserProfilePhotoRef implements Reference
{
    private final String id;

    private UserProfilePhotoRef(String id)
    {
        this.id = id;
    }

    public static Builder getBuilder()
    {
        return new Builder();
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getHref()
    {
        // The href comes only from the user id, so one id always gives the same photo href.
        return UrlBuilderInternal.getUserProfilePhotoHref(id);
    }

    public static class Builder
    {
        private String id;

        /**
         * @param id the user's id
         */
        public Builder setId(String id)
        {
            this.id = id;
            return this;
        }

        public UserProfilePhotoRef build()
        {
            // Checking here keeps the id of every built ref non-null, so getId and getHref never
            // see null.
            if (id == null)
            {
                throw new IllegalStateException("UserProfilePhotoRef needs a user id");
            }
            return new UserProfilePhotoRef(id);
        }
    }
}
