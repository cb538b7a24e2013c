package com.velvadex.android.activity.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A one-line note that stays on screen until hidden, e.g. a workout's sync state. Tapping it is
 * up to its click listener.
 */
public class SlideOutToast extends TextView
{
    public SlideOutToast(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        setVisibility(View.GONE);
    }
}
