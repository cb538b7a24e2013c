package com.ua.zenvenix.internal.profilephoto;

import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.Calls;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.Precondition;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.user.profilephoto.UserProfilePhoto;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Profile photos: fetch the photo resource of a user, and upload a new picture to it.
 */
public class UserProfilePhotoService extends AbstractResourceService<UserProfilePhoto>
{
    public UserProfilePhotoService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        super(connFactory, authManager, urlBuilder, new JsonParser<UserProfilePhoto>(UserProfilePhoto.class), null, null);
    }

    /**
     * PUTs the picture's bytes, as they are, to the photo of photo's user; expects 200 and the
     * updated photo. The stream is closed.
     */
    public UserProfilePhoto upload(final UserProfilePhoto photo, final InputStream image, final String contentType) throws UaException
    {
        return Calls.call(new Callable<UserProfilePhoto>()
        {
            @Override
            public UserProfilePhoto call() throws Exception
            {
                Precondition.isNotNull(photo, "photo");
                return sendBytes(getSaveUrl(photo), "PUT", getSaveAuthenticationType(), image, contentType, jsonParser, 200);
            }
        });
    }

    @Override
    protected URL getFetchUrl(Reference ref)
    {
        return ((UrlBuilderInternal) urlBuilder).buildUserProfilePhotoUrl(ref.getId());
    }

    @Override
    protected URL getSaveUrl(UserProfilePhoto resource)
    {
        return ((UrlBuilderInternal) urlBuilder).buildUserProfilePhotoUrl(resource.getId());
    }
}
