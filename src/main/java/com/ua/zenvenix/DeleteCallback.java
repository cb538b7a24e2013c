package com.ua.zenvenix;

/**
 * Called on the main thread; ex is null when the delete succeeded.
 */
public interface DeleteCallback<T extends Reference>
{
    void onDeleted(T ref, UaException ex);
}
