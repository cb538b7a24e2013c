/*
 * Wraps an HttpURLConnection so the SDK can send the request methods it needs and reach back to
 * the factory that opened it. Most methods pass straight through to the wrapped connection.
 * setRequestMethod rewrites PATCH, and getFactory lets status checks report a refused sign-in to
 * that factory's listener.
 */
package com.ua.zenvenix.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * One HTTP exchange. HttpURLConnection knows no PATCH, so PATCH goes out as POST with the header
 * X-HTTP-Method-Override: PATCH.
 */
public class Connection
{
    private final HttpURLConnection conn;
    /**
     * The factory that opened this connection. Precondition uses it to send a 401 to the factory's
     * listener.
     */
    private final ConnectionFactory factory;

    Connection(HttpURLConnection conn, ConnectionFactory factory)
    {
        this.conn = conn;
        this.factory = factory;
    }

    /**
     * Any method other than PATCH goes to HttpURLConnection unchanged, and that class throws
     * ProtocolException for a method it does not know.
     */
    public void setRequestMethod(String method) throws ProtocolException
    {
        if ("PATCH".equals(method))
        {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        }
        else
        {
            conn.setRequestMethod(method);
        }
    }

    public void setDoOutput(boolean doOutput)
    {
        conn.setDoOutput(doOutput);
    }

    public void setUseCaches(boolean useCaches)
    {
        conn.setUseCaches(useCaches);
    }

    public void setRequestProperty(String key, String value)
    {
        conn.setRequestProperty(key, value);
    }

    public void addRequestProperty(String key, String value)
    {
        conn.addRequestProperty(key, value);
    }

    public OutputStream getOutputStream() throws IOException
    {
        return conn.getOutputStream();
    }

    public InputStream getInputStream() throws IOException
    {
        return conn.getInputStream();
    }

    /**
     * @return the body of an error answer, or null when it has none
     */
    public InputStream getErrorStream()
    {
        return conn.getErrorStream();
    }

    public int getResponseCode() throws IOException
    {
        return conn.getResponseCode();
    }

    public void disconnect()
    {
        conn.disconnect();
    }

    /**
     * Package-private, so only code in this package can reach the factory's failure notice.
     */
    ConnectionFactory getFactory()
    {
        return factory;
    }
}
