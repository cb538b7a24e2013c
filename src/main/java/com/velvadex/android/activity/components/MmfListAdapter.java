/*
 * Shows a list of AbstractItemBase rows and passes taps and long presses on to them. The list view
 * asks this adapter for counts, view types and views, and each call is handed to the row at that
 * position. The two listeners set in the constructor are the only input path: a press on the list
 * view is looked up by position and sent to that row. Rows appear in the order of items; once the
 * list is shown, changes to it need notifyDataSetChanged to be seen.
 */
package com.velvadex.android.activity.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of AbstractItemBase rows. It takes over the list view's taps and long presses and hands
 * them to the row pressed, also when the list view shows this adapter through a wrapper.
 */
public class MmfListAdapter extends BaseAdapter
{
    protected final Context context;
    /**
     * Shown in this order; position n in the adapter is items.get(n).
     */
    protected final List<AbstractItemBase> items = new ArrayList<AbstractItemBase>();
    private final LayoutInflater inflater;
    /**
     * The list view expects each row's view type to be in 0 to this count minus one, so this must
     * be larger than any type a row returns.
     */
    private final int viewTypeCount;

    /**
     * @param viewTypeCount how many view types the rows use (see AbstractItemBase)
     */
    public MmfListAdapter(Context context, ListView listView, int viewTypeCount)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewTypeCount = viewTypeCount;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item is asked of the list view's own adapter, which may be a wrapper with
                // header or footer rows, so the position is mapped there; the instanceof check
                // lets through only this adapter's rows.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof AbstractItemBase)
                {
                    ((AbstractItemBase) item).onClick(view);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                Object item = parent.getItemAtPosition(position);
                // False when the press is not on a row, or the row does not want it, so the press
                // is not used up.
                return item instanceof AbstractItemBase && ((AbstractItemBase) item).onLongClick(view);
            }
        });
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public AbstractItemBase getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they change whenever rows are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position)
    {
        return items.get(position).getViewType();
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // False makes the list view ask isEnabled for each row, so rows such as group headers can
        // be left unpressable.
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return items.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return items.get(position).getView(inflater, convertView, parent);
    }
}
