package com.velvadex.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's TextView, as layouts name it.
 */
public class TextView extends AppCompatTextView
{
    public TextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
