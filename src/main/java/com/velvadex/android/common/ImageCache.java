package com.velvadex.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from their URLs into ImageViews in the background and keeps the loaded ones in
 * memory by URL. A view shows the picture of the URL it was last given.
 */
public class ImageCache
{
    private static final int MAX_BYTES = 8 * 1024 * 1024;
    private static ImageCache instance;

    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(MAX_BYTES)
    {
        @Override
        protected int sizeOf(String url, Bitmap bitmap)
        {
            return bitmap.getByteCount();
        }
    };
    // The URL each view was last given, so a late load never replaces a newer picture.
    private final Map<ImageView, String> wanted = new WeakHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageCache getInstance()
    {
        if (instance == null)
        {
            instance = new ImageCache();
        }
        return instance;
    }

    public static ImageCache getInstance(Context context)
    {
        return getInstance();
    }

    /**
     * Shows the picture at url in view, from memory or else once it has loaded. A null url only
     * cancels an earlier load into the view. Call on the main thread.
     */
    public void loadImage(final ImageView view, final String url)
    {
        wanted.put(view, url);
        if (url == null)
        {
            return;
        }
        Bitmap cached = bitmaps.get(url);
        if (cached != null)
        {
            view.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bitmap = download(url);
                if (bitmap == null)
                {
                    return;
                }
                bitmaps.put(url, bitmap);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (url.equals(wanted.get(view)))
                        {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Forgets the picture at url, so the next load fetches it again.
     */
    public void invalidate(String url)
    {
        if (url != null)
        {
            bitmaps.remove(url);
        }
    }

    private static Bitmap download(String url)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                MmfLogger.warn("Image " + url + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream())
            {
                return BitmapFactory.decodeStream(in);
            }
        }
        catch (IOException e)
        {
            MmfLogger.error("Can't load image " + url, e);
            return null;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
