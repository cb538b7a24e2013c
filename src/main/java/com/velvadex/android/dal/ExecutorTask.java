package com.velvadex.android.dal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Background work with results on the main thread, like AsyncTask but on the app's own pools and
 * callable from any thread. onPreExecute runs on the main thread before onExecute; onExecute runs
 * on a pool thread; then onPostExecute (or onException when onExecute threw) and always onFinally
 * run on the main thread. After cancel, neither onPostExecute nor onException runs, but onFinally
 * still does. The future that execute returns completes after those have been posted.
 */
public abstract class ExecutorTask<Params, Progress, Result>
{
    private static final ExecutorService PARALLEL_EXECUTOR = Executors.newCachedThreadPool();
    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled = false;

    protected abstract Result onExecute(Params... params) throws Exception;

    protected void onPreExecute()
    {
    }

    protected void onPostExecute(Result result)
    {
    }

    protected void onException(Exception e)
    {
    }

    protected void onFinally()
    {
    }

    @SafeVarargs
    public final Future<Result> execute(Params... params)
    {
        return start(PARALLEL_EXECUTOR, params);
    }

    /**
     * Like execute, but one task at a time.
     */
    @SafeVarargs
    public final Future<Result> executeSerial(Params... params)
    {
        return start(SERIAL_EXECUTOR, params);
    }

    public boolean cancel()
    {
        cancelled = true;
        return true;
    }

    public boolean cancel(boolean mayInterruptIfRunning)
    {
        return cancel();
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    private Future<Result> start(final ExecutorService executor, final Params[] params)
    {
        final FutureTask<Result> task = new FutureTask<>(new Callable<Result>()
        {
            @Override
            public Result call() throws Exception
            {
                return run(params);
            }
        });
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            onPreExecute();
            executor.execute(task);
        }
        else
        {
            MAIN_HANDLER.post(new Runnable()
            {
                @Override
                public void run()
                {
                    onPreExecute();
                    executor.execute(task);
                }
            });
        }
        return task;
    }

    private Result run(Params[] params) throws Exception
    {
        try
        {
            final Result result = onExecute(params);
            MAIN_HANDLER.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!cancelled)
                    {
                        onPostExecute(result);
                    }
                    onFinally();
                }
            });
            return result;
        }
        catch (final Exception e)
        {
            MAIN_HANDLER.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!cancelled)
                    {
                        onException(e);
                    }
                    onFinally();
                }
            });
            throw e;
        }
    }
}
