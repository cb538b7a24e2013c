package com.velvadex.android.premium.google;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;

/**
 * Stand-in for the connection to Google Play services that the store's configuration is read
 * through. There are no Google services here: every connection attempt fails, reported to the
 * listener on the main thread.
 */
public class GoogleConfig
{
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public GoogleConfig()
    {
    }

    public enum ConnectionType
    {
        CONFIG
    }

    public interface ConnectionListener
    {
        void onConnected();

        void onConnectionError();
    }

    public void connectToPlayServices(final ConnectionListener listener, ConnectionType type)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onConnectionError();
            }
        });
    }

    public void dispose()
    {
    }
}
