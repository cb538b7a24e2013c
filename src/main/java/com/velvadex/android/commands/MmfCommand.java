package com.velvadex.android.commands;

import android.app.Activity;

import java.util.Map;

/**
 * A command a web page (a "client:" link) or a deep link asks the app to run. Its data holds the
 * link's parameters and the reserved entries "__actionIdentifier__", "__src__" and, from a web
 * window, "__commandListener__", through which the command reports back to the window.
 */
public abstract class MmfCommand
{
    public static final String KEY_LISTENER = "__commandListener__";

    /**
     * What a command tells the window that ran it.
     */
    public enum UpdateAction
    {
        HIDE_LOADING_DISPLAY,
        REQUEST_URL,
        ASYNCH_REQUEST,
        SUCCESS,
        FAILURE
    }

    /**
     * Told how a command goes; data carries the action's values ("request", "errorCode").
     */
    public interface MmfCommandListener
    {
        void updateStatus(String command, UpdateAction updateAction, Map<String, Object> data);
    }

    protected Map<String, Object> data;

    protected MmfCommand(Map<String, Object> data)
    {
        this.data = data;
    }

    /**
     * @return true when the command was handled
     */
    public abstract boolean execute(Activity activity);

    /**
     * Tells the window's listener, when the command came with one.
     */
    protected void updateStatus(String command, UpdateAction updateAction, Map<String, Object> payload)
    {
        Object listener = data.get(KEY_LISTENER);
        if (listener instanceof MmfCommandListener)
        {
            ((MmfCommandListener) listener).updateStatus(command, updateAction, payload);
        }
    }
}
