package com.ua.zenvenix.internal;

import com.ua.zenvenix.UaException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

/**
 * Runs a server call on the caller's thread and turns whatever it throws into a UaException.
 */
public final class Calls
{
    private Calls()
    {
    }

    public static <R> R call(Callable<R> callable) throws UaException
    {
        try
        {
            return callable.call();
        }
        catch (Exception e)
        {
            throw toUaException(e);
        }
    }

    /**
     * A timeout gives TIMEOUT; any other failure, including a server that can't be reached,
     * gives UNKNOWN.
     */
    public static UaException toUaException(Exception e)
    {
        if (e instanceof UaException)
        {
            return (UaException) e;
        }
        if (e instanceof SocketTimeoutException)
        {
            return new UaException(UaException.Code.TIMEOUT, e.getMessage(), e);
        }
        if (e instanceof IOException)
        {
            return new UaException(UaException.Code.UNKNOWN, "No answer from the server: " + e, e);
        }
        return new UaException(UaException.Code.UNKNOWN, String.valueOf(e), e);
    }
}
