package com.velvadex.android.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's event bus; events are delivered on the main thread.
 */
@Singleton
public class EventBus
{
    private final Bus bus = new Bus(ThreadEnforcer.MAIN);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public EventBus()
    {
    }

    public void register(Object subscriber)
    {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber)
    {
        bus.unregister(subscriber);
    }

    public void post(final Object event)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            bus.post(event);
        }
        else
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    bus.post(event);
                }
            });
        }
    }

    /**
     * Like register, callable from any thread: done on the main thread.
     */
    public void registerAsync(final Object subscriber)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                bus.register(subscriber);
            }
        });
    }

    /**
     * Like unregister, callable from any thread: done on the main thread.
     */
    public void unregisterAsync(final Object subscriber)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                bus.unregister(subscriber);
            }
        });
    }

    /**
     * Posts the event later on the main thread, whichever thread calls.
     */
    public void postAsync(final Object event)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                bus.post(event);
            }
        });
    }
}
