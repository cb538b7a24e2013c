package com.ua.zenvenix;

/**
 * Called on the main thread; exactly one of entity and ex is null.
 */
public interface SaveCallback<T>
{
    void onSaved(T entity, UaException ex);
}
