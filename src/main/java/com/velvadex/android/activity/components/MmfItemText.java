package com.velvadex.android.activity.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvadex.android.R;

/**
 * A row of plain text.
 */
public class MmfItemText extends AbstractItemBase
{
    private final String text;

    public MmfItemText(Context context, String text)
    {
        super(context);
        this.text = text;
    }

    @Override
    public int getViewType()
    {
        return VIEW_TYPE_PLAIN;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // Plain rows of other kinds share the view type, so only a text view is reused.
        View view = convertView != null && convertView.getId() == R.id.itemText
                ? convertView
                : inflater.inflate(R.layout.list_item_text, parent, false);
        ((TextView) view).setText(text);
        return view;
    }
}
