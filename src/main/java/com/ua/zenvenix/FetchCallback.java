package com.ua.zenvenix;

/**
 * Called on the main thread; exactly one of entity and ex is null.
 */
public interface FetchCallback<T>
{
    void onFetched(T entity, UaException ex);
}
