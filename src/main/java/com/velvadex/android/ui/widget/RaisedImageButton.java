package com.velvadex.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button drawn raised above its background.
 */
public class RaisedImageButton extends ImageButton
{
    public RaisedImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setElevation(getResources().getDisplayMetrics().density * 2);
    }
}
