package com.velvadex.android.activity.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvadex.android.R;

/**
 * A header row over a group of rows.
 */
public class MmfItemGroup extends AbstractItemBase
{
    private final String title;

    public MmfItemGroup(Context context, String title)
    {
        super(context);
        this.title = title;
    }

    @Override
    public int getViewType()
    {
        return VIEW_TYPE_PLAIN;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // Plain rows of other kinds share the view type, so only a header view is reused.
        View view = convertView != null && convertView.getId() == R.id.groupTitle
                ? convertView
                : inflater.inflate(R.layout.list_item_group, parent, false);
        ((TextView) view).setText(title);
        return view;
    }
}
