/*
 * Reserves space under each row except the last and paints the divider drawable into that space,
 * across the list's inner width, before the rows are drawn.
 */
package com.velvadex.android.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider between the rows of a vertical list (none after the last row).
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration
{
    private final Drawable divider;

    public ItemDividerDecoration(Drawable divider)
    {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION marks a view being removed, so it gets no gap; with 5 items, positions 0 to
        // 3 get a bottom gap and position 4 gets none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1)
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1)
            {
                continue;
            }
            // Starts at the row's bottom edge, which is where the gap reserved in getItemOffsets
            // begins.
            int top = child.getBottom();
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
