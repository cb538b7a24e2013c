package com.ua.zenvenix;

/**
 * Called on the main thread; exactly one of entity and ex is null.
 */
public interface CreateCallback<T>
{
    void onCreated(T entity, UaException ex);
}
