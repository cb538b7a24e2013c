package com.ua.zenvenix.internal;

/**
 * Base class of response bodies that Gson fills.
 */
public class Response
{
    public Response()
    {
    }
}
