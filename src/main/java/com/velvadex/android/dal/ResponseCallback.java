package com.velvadex.android.dal;

/**
 * Result of a Retriever or request, on the main thread.
 */
public interface ResponseCallback<T>
{
    void onDataReceived(T data);

    /**
     * @param status the HTTP status, or an app status code
     */
    void onDataError(int status);
}
