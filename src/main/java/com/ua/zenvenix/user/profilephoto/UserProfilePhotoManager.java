/*
 * Reads profile photos and uploads new pictures through the profile photo service, each in a
 * blocking form and a callback form. A callback form hands the dispatcher a task that just calls
 * the blocking form, plus a delivery that passes result and error to the callback. An upload opens
 * the picture as a stream, either straight from a file path or through the content resolver, picks
 * a content type for it, and passes both with the target photo to the service.
 */
package com.ua.zenvenix.user.profilephoto;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.Calls;
import com.ua.zenvenix.internal.Dispatcher;
import com.ua.zenvenix.internal.Precondition;
import com.ua.zenvenix.internal.profilephoto.UserProfilePhotoService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.concurrent.Callable;

/**
 * Fetches profile photos and uploads new pictures. The blocking forms must not run on the main
 * thread; the others call back on it.
 */
public class UserProfilePhotoManager
{
    /**
     * Used only for its content resolver, to open content: Uris and ask their MIME type.
     */
    private final Context context;
    private final UserProfilePhotoService service;
    private final Dispatcher dispatcher;

    public UserProfilePhotoManager(Context context, UserProfilePhotoService service, Dispatcher dispatcher)
    {
        this.context = context;
        this.service = service;
        this.dispatcher = dispatcher;
    }

    public UserProfilePhoto fetchCurrentProfilePhoto(UserProfilePhotoRef ref) throws UaException
    {
        return service.fetch(ref);
    }

    public Request fetchCurrentProfilePhoto(final UserProfilePhotoRef ref, final FetchCallback<UserProfilePhoto> callback)
    {
        return dispatcher.submit(new Callable<UserProfilePhoto>()
        {
            @Override
            public UserProfilePhoto call() throws Exception
            {
                return fetchCurrentProfilePhoto(ref);
            }
        }, callback == null ? null : new Dispatcher.Delivery<UserProfilePhoto>()
        {
            @Override
            public void deliver(UserProfilePhoto result, UaException e)
            {
                callback.onFetched(result, e);
            }
        });
    }

    /**
     * Uploads the picture at imageUri (a file: or content: Uri) as the photo of photo's user.
     */
    public UserProfilePhoto updateUserProfilePhoto(Uri imageUri, UserProfilePhoto photo) throws UaException
    {
        // Both arguments are checked before any I/O, so a missing one fails before the picture is
        // opened.
        Precondition.isNotNull(imageUri, "imageUri");
        Precondition.isNotNull(photo, "photo");
        InputStream image;
        try
        {
            image = open(imageUri);
        }
        catch (IOException e)
        {
            // An open failure, such as a missing file, becomes a UaException so callers deal with
            // one exception type.
            throw Calls.toUaException(e);
        }
        return service.upload(photo, image, contentTypeOf(imageUri));
    }

    public Request updateUserProfilePhoto(final Uri imageUri, final UserProfilePhoto photo, final SaveCallback<UserProfilePhoto> callback)
    {
        return dispatcher.submit(new Callable<UserProfilePhoto>()
        {
            @Override
            public UserProfilePhoto call() throws Exception
            {
                // Argument checks and open errors therefore happen inside the dispatcher's task
                // rather than on the caller's thread.
                return updateUserProfilePhoto(imageUri, photo);
            }
        }, callback == null ? null : new Dispatcher.Delivery<UserProfilePhoto>()
        {
            @Override
            public void deliver(UserProfilePhoto result, UaException e)
            {
                callback.onSaved(result, e);
            }
        });
    }

    private InputStream open(Uri uri) throws IOException
    {
        // file: Uris are read straight from their path; every other scheme goes through the
        // content resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
        {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null, so that case becomes an IOException like other open
        // failures.
        if (in == null)
        {
            throw new IOException("Can't read " + uri);
        }
        return in;
    }

    private String contentTypeOf(Uri uri)
    {
        String type = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? URLConnection.guessContentTypeFromName(uri.getPath())
                : context.getContentResolver().getType(uri);
        // For a file path such as /sdcard/a.png the type guessed from the extension is image/png;
        // when neither source knows the type, image/jpeg is used.
        return type != null ? type : "image/jpeg";
    }
}
