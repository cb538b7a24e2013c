package com.ua.zenvenix.internal.profilephoto;

import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.Calls;
import com.ua.zenvenix.internal.Connection;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.Precondition;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.user.profilephoto.UserProfilePhoto;

import java.io.InputStream;
import java.io.OutputStream;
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
                Connection conn = connFactory.getSslConnection(getSaveUrl(photo));
                try (InputStream in = image)
                {
                    authManager.sign(conn, getSaveAuthenticationType());
                    conn.setRequestMethod("PUT");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type", contentType);
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream())
                    {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1)
                        {
                            out.write(buffer, 0, n);
                        }
                    }
                    Precondition.isExpectedResponse(conn, 200);
                    return jsonParser.parse(conn.getInputStream());
                }
                finally
                {
                    conn.disconnect();
                }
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
