package com.velvadex.android.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's older event bus: handlers register for one event type and are called on the main
 * thread with every event of that type dispatched while they are registered.
 */
@Singleton
public class DataEventBus
{
    /**
     * Receives the events of one type.
     */
    public interface DataEventHandler<T>
    {
        Class<T> getEventType();

        void handleEvent(T event);
    }

    private final List<DataEventHandler<?>> handlers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public DataEventBus()
    {
    }

    public void register(DataEventHandler<?> handler)
    {
        if (!handlers.contains(handler))
        {
            handlers.add(handler);
        }
    }

    public void remove(DataEventHandler<?> handler)
    {
        handlers.remove(handler);
    }

    /**
     * Callable from any thread; handlers run on the main thread.
     */
    public void dispatch(final Object event)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            deliver(event);
        }
        else
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    deliver(event);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event)
    {
        for (DataEventHandler<?> handler : handlers)
        {
            if (handler.getEventType().isInstance(event))
            {
                ((DataEventHandler<Object>) handler).handleEvent(event);
            }
        }
    }
}
