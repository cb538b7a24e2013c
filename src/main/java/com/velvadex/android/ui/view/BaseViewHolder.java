package com.velvadex.android.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the app's RecyclerView view holders.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder
{
    public BaseViewHolder(View itemView)
    {
        super(itemView);
    }
}
