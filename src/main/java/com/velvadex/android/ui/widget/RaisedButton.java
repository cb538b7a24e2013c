/*
 * A Button that is given an elevation of 2 dp when it is built, so it draws a shadow.
 */
package com.velvadex.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button drawn raised above its background.
 */
public class RaisedButton extends Button
{
    public RaisedButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Elevation is in pixels, so 2 dp becomes 6 px at density 3.
        setElevation(getResources().getDisplayMetrics().density * 2);
    }
}
