package com.ua.zenvenix;

/**
 * Every failure of an SDK call. An HTTP error status arrives as the subclass NetworkError.
 */
public class UaException extends Exception
{
    public enum Code
    {
        /** Not further known; also the code of a call that could not reach the server. */
        UNKNOWN,
        TIMEOUT,
        /** The server answered with an unexpected status. */
        NETWORK,
        PERMISSION,
        NOT_FOUND,
        BAD_FORMAT,
        NOT_AUTHENTICATED,
        NOT_CONNECTED
    }

    private final Code code;

    public UaException(Code code, String message)
    {
        this(code, message, null);
    }

    public UaException(Code code, String message, Throwable cause)
    {
        super(message, cause);
        this.code = code;
    }

    public Code getCode()
    {
        return code;
    }
}
