package com.ua.zenvenix;

/**
 * Points at a resource on the server: its id and its path (href) relative to the API base URL.
 */
public interface Reference
{
    String getId();

    String getHref();
}
