package com.velvadex.android.config;

import android.app.Application;
import android.content.res.Resources;

import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.storage.UserInfo;

import dagger.ObjectGraph;

/**
 * The application: owns the Dagger object graph that activities, fragments and views inject from.
 */
public class BaseApplication extends Application
{
    // Read by static helpers (for example WebViewWindow's openers) that have no Context.
    public static Resources res;

    private ObjectGraph objectGraph;

    @Override
    public void onCreate()
    {
        super.onCreate();
        res = getResources();
        MmfLogger.init(this);
        UserInfo.init(this);
        objectGraph = ObjectGraph.create(new ApplicationModule(this));
    }

    public ObjectGraph getObjectGraph()
    {
        return objectGraph;
    }

    public void inject(Object target)
    {
        objectGraph.inject(target);
    }
}
