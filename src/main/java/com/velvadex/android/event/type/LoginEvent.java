package com.velvadex.android.event.type;

/**
 * A user signed in.
 */
public class LoginEvent
{
}
