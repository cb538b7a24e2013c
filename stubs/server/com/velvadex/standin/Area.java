package com.velvadex.standin;

/**
 * One area of the API (sign-in, users, ...): it adds its routes to the router.
 */
public interface Area
{
    void register(Router router);
}
