package com.velvadex.android.commands.deeplink;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.velvadex.android.commands.MmfCommand;
import com.velvadex.android.commands.MmfCommandFactory;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.qualifier.ForApplication;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens the screen a deep link names: the link's action and parameters become an MmfCommand
 * (source "mmapps"), run on the activity in front (the Launcher that received the link, tracked
 * from its creation, so a warm start that handles the link in onCreate finds it too).
 */
@Singleton
public class DeepLinkController
{
    private final MmfCommandFactory commandFactory;
    private Activity currentActivity;

    @Inject
    public DeepLinkController(@ForApplication Context context, MmfCommandFactory commandFactory)
    {
        this.commandFactory = commandFactory;
        ((Application) context).registerActivityLifecycleCallbacks(new CurrentActivityTracker());
    }

    /**
     * @return true when the link was handled (its screen was opened); false also when its command
     * can't be built from the link.
     */
    public boolean handle(DeepLinkParser deepLinkParser)
    {
        Map<String, Object> data = new HashMap<String, Object>(deepLinkParser.getParams());
        data.put("__actionIdentifier__", deepLinkParser.getAction());
        data.put("__src__", "mmapps");
        MmfCommand command;
        try
        {
            command = commandFactory.getCommand(data);
        }
        catch (RuntimeException e)
        {
            MmfLogger.error("Could not build the command of a deep link", e);
            return false;
        }
        return command != null && currentActivity != null && command.execute(currentActivity);
    }

    /**
     * Keeps the newest created or resumed activity until it is destroyed.
     */
    private class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityResumed(Activity activity)
        {
            currentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            if (currentActivity == activity)
            {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }
    }
}
