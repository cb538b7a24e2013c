package com.velvadex.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Counts page views per key, kept in the app's preferences, for ads shown only on the first few
 * views of a page.
 */
@Singleton
public class PageViewManager
{
    private final SharedPreferences preferences;

    @Inject
    public PageViewManager(Context context)
    {
        preferences = context.getSharedPreferences("pageViews", Context.MODE_PRIVATE);
    }

    /**
     * Records one view of the page; call off the main thread.
     *
     * @return true while the page's view count, this view included, is within maxPageViews
     */
    public synchronized boolean logPageView(String pageViewKey, int maxPageViews)
    {
        int count = preferences.getInt(pageViewKey, 0) + 1;
        preferences.edit().putInt(pageViewKey, count).commit();
        return count <= maxPageViews;
    }
}
