package com.velvadex.android.dal;

/**
 * A network request run as an ExecutorTask.
 */
public abstract class Request<Params, Progress, Result> extends ExecutorTask<Params, Progress, Result>
{
}
