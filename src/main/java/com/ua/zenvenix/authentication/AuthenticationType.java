package com.ua.zenvenix.authentication;

/**
 * Who a request is made for: the signed-in user (bearer token), or the app alone (no user, as
 * when a new account is made).
 */
public enum AuthenticationType
{
    USER,
    CLIENT
}
