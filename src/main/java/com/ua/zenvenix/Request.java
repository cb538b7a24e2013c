package com.ua.zenvenix;

/**
 * An asynchronous call in progress. After cancel its callback is not called.
 */
public interface Request
{
    boolean cancel();
}
