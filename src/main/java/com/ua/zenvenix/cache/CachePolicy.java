package com.ua.zenvenix.cache;

/**
 * Where a fetch may be answered from. The cache is the SDK's memory of entities already fetched
 * or saved in this process.
 */
public enum CachePolicy
{
    /** The cached copy when there is one, else the server. */
    CACHE_ELSE_NETWORK,
    /** Always the server; the answer refreshes the cache. */
    NETWORK_ONLY
}
