package com.ua.zenvenix.internal.net;

/**
 * Builds the URLs of the API server.
 */
public interface UrlBuilder
{
    /**
     * @return the API base URL, without a trailing slash
     */
    String getBaseUrl();
}
