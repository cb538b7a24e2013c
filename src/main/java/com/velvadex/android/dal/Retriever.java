package com.velvadex.android.dal;

/**
 * Fetches data in the background and hands it to its callback (when that is a ResponseCallback):
 * onDataReceived while the status is a success, else onDataError with the status.
 */
public abstract class Retriever<Param, Data, Callback> extends ExecutorTask<Param, Void, Data>
{
    private Callback callback;
    private volatile int status = 200;

    protected abstract Data retrieveData(Param param);

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    protected void setStatus(int status)
    {
        this.status = status;
    }

    @Override
    protected Data onExecute(Param... params)
    {
        return retrieveData(params.length > 0 ? params[0] : null);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Data data)
    {
        if (callback instanceof ResponseCallback)
        {
            if (status >= 200 && status < 300)
            {
                ((ResponseCallback<Data>) callback).onDataReceived(data);
            }
            else
            {
                ((ResponseCallback<Data>) callback).onDataError(status);
            }
        }
    }
}
