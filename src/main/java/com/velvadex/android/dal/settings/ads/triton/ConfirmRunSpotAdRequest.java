/*
 * Sends a play confirmation for an audio ad spot to the ad server's URL on a pool thread and
 * reports the outcome on the main thread. The status and parsed body travel in fields from
 * onExecute, on the pool thread, to onPostExecute, which ExecutorTask runs afterwards on the main
 * thread.
 */
package com.velvadex.android.dal.settings.ads.triton;

import com.velvadex.android.dal.GsonFactory;
import com.velvadex.android.dal.Request;
import com.velvadex.android.dal.ResponseCallback;
import com.velvadex.android.dal.ServerRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Confirms to the ad server that a spot is played (GET of the spot's confirmation URL); the
 * outcome reaches the callback from onPostExecute.
 */
public class ConfirmRunSpotAdRequest extends Request<Void, Void, Void>
{
    private final String confirmationUrl;
    private final ConfirmRunSpotAdRequestCallback callback;
    private ConfirmRunSpotResult result;
    private int httpStatus;

    public ConfirmRunSpotAdRequest(String confirmationUrl, ConfirmRunSpotAdRequestCallback callback)
    {
        this.confirmationUrl = confirmationUrl;
        this.callback = callback;
    }

    @Override
    protected Void onExecute(Void... params)
    {
        // The anonymous subclass only adds parsing of a 2xx body with the shared Gson.
        ServerRequest<ConfirmRunSpotResult> req = new ServerRequest<ConfirmRunSpotResult>()
        {
            @Override
            public ConfirmRunSpotResult parseResponse(InputStream is)
            {
                return GsonFactory.getInstance().fromJson(new BufferedReader(new InputStreamReader(is)), ConfirmRunSpotResult.class);
            }
        };
        // Unsigned, with redirects not followed, so a 3xx answer comes back as its own status; 0
        // means no answer was received.
        httpStatus = req.doGetRequestNoAuth(confirmationUrl, false);
        // Null unless the answer was 2xx with a body.
        result = req.getHttpResponse();
        return null;
    }

    @Override
    protected void onPostExecute(Void arg)
    {
        // Only exactly 200 reaches onDataReceived; any other status, 0 included, goes to
        // onDataError. After cancel, neither runs.
        if (httpStatus == 200)
        {
            callback.onDataReceived(result);
        }
        else
        {
            callback.onDataError(httpStatus);
        }
    }

    public interface ConfirmRunSpotAdRequestCallback extends ResponseCallback<ConfirmRunSpotResult>
    {
    }
}
