package com.ua.zenvenix;

/**
 * Reference to one page of a list of T; the href is the page's path.
 */
public interface EntityListRef<T> extends Reference
{
}
