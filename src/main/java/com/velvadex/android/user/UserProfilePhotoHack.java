package com.velvadex.android.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.ua.zenvenix.ImageUrl;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A new profile photo keeps the links of the old one, so caches would go on showing the old
 * picture. This keeps the time of the last photo change and appends it to the photo links, which
 * makes them new links after each change.
 */
@Singleton
public class UserProfilePhotoHack
{
    private static final String PREFS_NAME = "com.velvadex.android.user.photo";
    private static final String KEY_TIMESTAMP = "photo_timestamp";

    private final SharedPreferences prefs;

    @Inject
    public UserProfilePhotoHack(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Notes now as the time of the last photo change.
     */
    public void saveUserPhotoTimestamp()
    {
        prefs.edit().putLong(KEY_TIMESTAMP, System.currentTimeMillis()).apply();
    }

    /**
     * @param imageUrl the photo links; may be null
     * @return the links with the time of the last change appended, never null (links without any
     *         URL for a null imageUrl); unchanged while the photo was never changed here
     */
    public ImageUrl appendTimestampToBreakCache(ImageUrl imageUrl)
    {
        if (imageUrl == null)
        {
            return new ImageUrl(null, null, null, null);
        }
        long timestamp = prefs.getLong(KEY_TIMESTAMP, 0);
        if (timestamp == 0)
        {
            return imageUrl;
        }
        return new ImageUrl(append(imageUrl.getSmall(), timestamp), append(imageUrl.getMedium(), timestamp),
                append(imageUrl.getLarge(), timestamp), append(imageUrl.getCustomTemplate(), timestamp));
    }

    private static String append(String url, long timestamp)
    {
        if (url == null)
        {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "t=" + timestamp;
    }
}
