/*
 * Provides the checks that services run around a server call. isNotNull stops bad arguments.
 * isExpectedResponse compares the status with the allowed codes and otherwise throws a
 * NetworkError. The error carries a code mapped from the status and the error body read as UTF-8
 * text. A 401 is also reported through the connection's factory.
 */
package com.ua.zenvenix.internal;

import com.ua.zenvenix.NetworkError;
import com.ua.zenvenix.UaException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks made before and after a server call.
 */
public final class Precondition
{
    private Precondition()
    {
    }

    public static void isNotNull(Object value, String name) throws UaException
    {
        if (value == null)
        {
            // A null argument counts as UNKNOWN, the same code as any other failure that is not
            // from the network.
            throw new UaException(UaException.Code.UNKNOWN, name + " must not be null");
        }
    }

    /**
     * Throws a NetworkError carrying the error body unless the status is one of expected. 401 gives
     * NOT_AUTHENTICATED and is also told to the AuthenticationFailureListener; 403 PERMISSION;
     * 404 NOT_FOUND; 400, 409 and 422 BAD_FORMAT; any other status NETWORK.
     */
    public static void isExpectedResponse(Connection conn, int... expected) throws UaException, IOException
    {
        int status = conn.getResponseCode();
        // The order of expected does not matter. With (204, 200), a status of 200 returns on the
        // second value.
        for (int ok : expected)
        {
            if (status == ok)
            {
                return;
            }
        }
        NetworkError error = new NetworkError(codeFor(status), status, readText(conn.getErrorStream()));
        if (status == 401)
        {
            // The listener is told before the throw, and the factory posts the notice to the main
            // thread.
            conn.getFactory().notifyAuthenticationFailure(error);
        }
        throw error;
    }

    private static UaException.Code codeFor(int status)
    {
        switch (status)
        {
            case 400:
            case 409:
            case 422:
                return UaException.Code.BAD_FORMAT;
            case 401:
                return UaException.Code.NOT_AUTHENTICATED;
            case 403:
                return UaException.Code.PERMISSION;
            case 404:
                return UaException.Code.NOT_FOUND;
            default:
                return UaException.Code.NETWORK;
        }
    }

    private static String readText(InputStream in) throws IOException
    {
        if (in == null)
        {
            // When the answer has no error body, the error's text is empty.
            return "";
        }
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            // The body is read as UTF-8, so a body in another charset may come through garbled.
            return out.toString("UTF-8");
        }
        finally
        {
            // Closing the stream, even when a read fails, releases the connection's error body.
            in.close();
        }
    }
}
