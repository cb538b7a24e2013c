package com.velvadex.android.activity.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of an MmfListAdapter: it makes its own view and answers taps on it.
 */
public abstract class AbstractItemBase
{
    /** Rows that only show something (headers, texts). */
    public static final int VIEW_TYPE_PLAIN = 0;
    /** Rows that can be tapped. */
    public static final int VIEW_TYPE_BUTTON = 1;

    protected final Context context;

    protected AbstractItemBase(Context context)
    {
        this.context = context;
    }

    /**
     * @return VIEW_TYPE_PLAIN or VIEW_TYPE_BUTTON
     */
    public abstract int getViewType();

    /**
     * @param convertView a view of the same view type to reuse, or null
     */
    public abstract View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

    public boolean isEnabled()
    {
        return false;
    }

    public void onClick(View view)
    {
    }

    /**
     * @return whether the long press was consumed
     */
    public boolean onLongClick(View view)
    {
        return false;
    }
}
