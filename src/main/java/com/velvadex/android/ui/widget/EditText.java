package com.velvadex.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's EditText, as layouts name it.
 */
public class EditText extends AppCompatEditText
{
    public EditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
