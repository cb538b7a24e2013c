package com.velvadex.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.android.R;

/**
 * What a list screen shows instead of an empty list: a title, a message and an optional button.
 */
public class EmptyView extends LinearLayout
{
    private final TextView title;
    private final TextView message;
    private final Button button;

    public EmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true);
        title = (TextView) findViewById(R.id.emptyTitle);
        message = (TextView) findViewById(R.id.emptyMessage);
        button = (Button) findViewById(R.id.emptyButton);
    }

    /**
     * @param titleResId   0 for no title
     * @param messageResId 0 for no message
     */
    public void configureText(int titleResId, int messageResId)
    {
        show(title, titleResId);
        show(message, messageResId);
    }

    /**
     * @param textResId 0 for no button
     */
    public void configureButton(int textResId, View.OnClickListener listener)
    {
        show(button, textResId);
        button.setOnClickListener(listener);
    }

    /**
     * Tells the user the list could not be loaded for want of a connection.
     */
    public void showNoConnectionMessage()
    {
        configureText(R.string.emptyNoConnectionTitle, R.string.emptyNoConnectionMessage);
    }

    private static void show(TextView view, int textResId)
    {
        if (textResId == 0)
        {
            view.setVisibility(GONE);
        }
        else
        {
            view.setText(textResId);
            view.setVisibility(VISIBLE);
        }
    }
}
