package com.velvadex.android.event.type;

/**
 * Dispatched on the DataEventBus when a user has signed in or their profile changed.
 */
public class LoginEvent
{
}
