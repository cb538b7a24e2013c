package com.velvadex.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's Button, as layouts name it.
 */
public class Button extends AppCompatButton
{
    public Button(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
