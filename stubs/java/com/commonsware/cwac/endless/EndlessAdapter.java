package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the cwac-endless library's EndlessAdapter (not on Maven Central): wraps a list
 * adapter and adds a pending row at its end. When the pending row is shown, cacheInBackground
 * runs on a background thread of its own (not one the app's tasks use, since it may wait for
 * them); then, on the main thread, appendCachedData, and the pending row stays only while
 * cacheInBackground said there is more. An exception ends the appending.
 */
public abstract class EndlessAdapter extends BaseAdapter
{
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r ->
    {
        Thread thread = new Thread(r, "endless-adapter");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final ListAdapter wrapped;
    private final int pendingResource;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean keepOnAppending = true;
    private boolean caching = false;
    private View pendingView;

    /**
     * @param pendingResource layout of the pending row, or 0 to have getPendingView make it
     */
    public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource)
    {
        this.context = context;
        this.wrapped = wrapped;
        this.pendingResource = pendingResource;
    }

    /**
     * Runs off the main thread; fetches the next data and keeps it for appendCachedData.
     *
     * @return whether more may follow
     */
    protected abstract boolean cacheInBackground() throws Exception;

    /**
     * Runs on the main thread after cacheInBackground; adds the data to the wrapped adapter.
     */
    protected abstract void appendCachedData();

    protected View getPendingView(ViewGroup parent)
    {
        return LayoutInflater.from(context).inflate(pendingResource, parent, false);
    }

    @Override
    public int getCount()
    {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position)
    {
        return position < wrapped.getCount() ? wrapped.getItem(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount()
    {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return position < wrapped.getCount() && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (position < wrapped.getCount())
        {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null)
        {
            pendingView = getPendingView(parent);
        }
        if (!caching)
        {
            caching = true;
            EXECUTOR.execute(this::cache);
        }
        return pendingView;
    }

    /**
     * Observers hear this adapter's changes and the wrapped adapter's.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        super.registerDataSetObserver(observer);
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        super.unregisterDataSetObserver(observer);
        wrapped.unregisterDataSetObserver(observer);
    }

    private void cache()
    {
        boolean more;
        boolean failed = false;
        try
        {
            more = cacheInBackground();
        }
        catch (Exception e)
        {
            more = false;
            failed = true;
        }
        final boolean keepOn = more;
        final boolean append = !failed;
        mainHandler.post(() ->
        {
            caching = false;
            keepOnAppending = keepOn;
            if (append)
            {
                appendCachedData();
            }
            notifyDataSetChanged();
        });
    }
}
