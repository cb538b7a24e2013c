package com.velvadex.android.api;

/**
 * A mobile API answer: its output, or the failure it reports.
 */
public class MethodResult
{
    private final boolean failed;
    private final OutputNode output;

    public MethodResult(boolean failed, OutputNode output)
    {
        this.failed = failed;
        this.output = output;
    }

    /**
     * @return true when the answer holds errors or no output
     */
    public boolean hasFailed()
    {
        return failed;
    }

    public OutputNode getOutput()
    {
        return output;
    }
}
