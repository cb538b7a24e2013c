/*
 * Runs asynchronous SDK work. submit puts each Callable on a shared pool of daemon threads, runs
 * it through Calls.call so every failure becomes a UaException, and posts the result or error to
 * the main thread. A shared AtomicBoolean for each call lets the returned Request stop the work
 * and hold back a delivery that has not run yet.
 */
package com.ua.zenvenix.internal;

import android.os.Handler;
import android.os.Looper;

import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the work of asynchronous calls on background threads and hands each result to the main
 * thread.
 */
public class Dispatcher
{
    /**
     * Receives exactly one of the two: a result with a null error, or a null result with the
     * error.
     */
    public interface Delivery<R>
    {
        void deliver(R result, UaException e);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The cached pool creates threads as they are needed and reuses idle ones. Because the threads
     * are daemons, they do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "zenvenix-sdk");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * @param delivery may be null when nobody waits for the result
     */
    public <R> Request submit(final Callable<R> work, final Delivery<R> delivery)
    {
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        final Future<?> future = executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                R result = null;
                UaException error = null;
                try
                {
                    // Calls.call wraps every Exception, so a UaException is the only kind this
                    // catch needs. An Error still ends the task without a delivery.
                    result = Calls.call(work);
                }
                catch (UaException e)
                {
                    error = e;
                }
                deliver(delivery, cancelled, result, error);
            }
        });
        return new Request()
        {
            @Override
            public boolean cancel()
            {
                // Returns true only on the first cancel and false on later ones.
                // future.cancel(true) interrupts the work if it is running, or keeps it from
                // starting.
                boolean wasRunning = !cancelled.getAndSet(true);
                future.cancel(true);
                return wasRunning;
            }
        };
    }

    private <R> void deliver(final Delivery<R> delivery, final AtomicBoolean cancelled, final R result, final UaException error)
    {
        if (delivery == null)
        {
            return;
        }
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The flag is checked on the main thread just before delivery. A cancel made after
                // the result was posted but before this runs still holds back the result.
                if (!cancelled.get())
                {
                    delivery.deliver(result, error);
                }
            }
        });
    }
}
