package com.velvadex.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A navigation drawer row with a count of new items after its label (none when zero).
 */
public class NavigationNotificationButton extends Button
{
    private final CharSequence label;

    public NavigationNotificationButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        label = getText();
    }

    public void setNotificationNumber(int number)
    {
        setText(number > 0 ? label + "  (" + number + ")" : label);
    }
}
