/*
 * Keeps a list of handlers, each naming the event class it accepts. Dispatch checks every handler
 * against the event and posts a delivery to the main thread for each match.
 */
package com.velvadex.android.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The older event bus: handlers registered for an event type get each event of that type on the
 * main thread.
 */
@Singleton
public class DataEventBus
{
    /**
     * The list is copy-on-write, so a register or remove from any thread, even during a dispatch,
     * never breaks the loop, and each dispatch walks the list as it stood when it began.
     * Duplicates are kept, so a handler registered twice gets each event twice.
     */
    private final List<DataEventHandler<?>> handlers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public DataEventBus()
    {
    }

    public void register(DataEventHandler<?> handler)
    {
        handlers.add(handler);
    }

    public void remove(DataEventHandler<?> handler)
    {
        handlers.remove(handler);
    }

    public void dispatch(final Object event)
    {
        for (final DataEventHandler<?> handler : handlers)
        {
            if (handler.getEventType().isInstance(event))
            {
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deliver(handler, event);
                    }
                });
            }
        }
    }

    private static <T> void deliver(DataEventHandler<T> handler, Object event)
    {
        handler.handleEvent(handler.getEventType().cast(event));
    }

    public interface DataEventHandler<T>
    {
        Class<T> getEventType();

        void handleEvent(T event);
    }
}
