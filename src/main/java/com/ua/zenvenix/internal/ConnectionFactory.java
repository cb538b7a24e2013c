package com.ua.zenvenix.internal;

import android.os.Handler;
import android.os.Looper;

import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connections of one Ua instance, JSON by default, and tells its
 * AuthenticationFailureListener (on the main thread) when the server refuses a sign-in.
 */
public class ConnectionFactory
{
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Ua.AuthenticationFailureListener authenticationFailureListener;

    /**
     * Opens the URL as given: https when the URL is https, plain http otherwise.
     */
    public Connection getSslConnection(URL url) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        return new Connection(conn, this);
    }

    public void setAuthenticationFailureListener(Ua.AuthenticationFailureListener listener)
    {
        this.authenticationFailureListener = listener;
    }

    void notifyAuthenticationFailure(final UaException e)
    {
        final Ua.AuthenticationFailureListener listener = authenticationFailureListener;
        if (listener != null)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onAuthenticationFail(e);
                }
            });
        }
    }
}
