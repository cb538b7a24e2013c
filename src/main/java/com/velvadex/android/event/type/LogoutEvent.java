package com.velvadex.android.event.type;

/**
 * The user was signed out.
 */
public class LogoutEvent
{
}
