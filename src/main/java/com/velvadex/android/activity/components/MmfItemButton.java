/*
 * Base for tappable list rows bound to one item: it marks the row enabled and of button view type,
 * and forwards taps and long presses, together with the item, to optional listeners.
 */
package com.velvadex.android.activity.components;

import android.content.Context;
import android.view.View;

/**
 * A row standing for one item of type T; taps and long presses go to the listeners with that
 * item.
 */
public abstract class MmfItemButton<T> extends AbstractItemBase
{
    public interface OnClickListener<T>
    {
        boolean onClick(View view, T item);
    }

    public interface OnLongClickListener<T>
    {
        boolean onLongClick(View view, T item);
    }

    /**
     * Passed to both listeners and used by subclasses to fill the row's view.
     */
    protected final T item;
    private final OnClickListener<T> onClickListener;
    private final OnLongClickListener<T> onLongClickListener;

    protected MmfItemButton(Context context, T item, OnClickListener<T> onClickListener, OnLongClickListener<T> onLongClickListener)
    {
        super(context);
        this.item = item;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public int getViewType()
    {
        return VIEW_TYPE_BUTTON;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void onClick(View view)
    {
        if (onClickListener != null)
        {
            // The listener's boolean result is ignored, since a tap reports nothing back.
            onClickListener.onClick(view, item);
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        // With no long-click listener the press counts as not consumed.
        return onLongClickListener != null && onLongClickListener.onLongClick(view, item);
    }
}
