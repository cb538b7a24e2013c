/*
 * Logs a UaException and shows the user a short Toast chosen by the exception's code. handleError
 * maps each listed Code to a string resource, sends any other code to a generic message, and posts
 * the resource id to MyAsyncHandler. The handler shows the Toast when it processes the message. It
 * is created in the constructor, so it uses the Looper of the thread that constructs this
 * singleton.
 */
package com.velvadex.android.gear;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvadex.android.R;
import com.velvadex.android.common.MmfLogger;
import com.ua.zenvenix.UaException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UaExceptionHandler
{
    private MyAsyncHandler handler;

    @Inject
    public UaExceptionHandler(Context context)
    {
        handler = new MyAsyncHandler(context);
    }

    public void handleError(UaException ue)
    {
        // Uses the literal "undefined" as the log message when the caller supplies none.
        handleError("undefined", ue);
    }

    /**
     * Analyze the mmdk error
     */
    public void handleError(String logMessage, UaException ue)
    {
        // log it
        MmfLogger.error("UaExceptionHandler: " + logMessage, ue);

        // make a toast for user
        UaException.Code code = ue.getCode();
        int msgResId;

        // Switching on a null code throws NullPointerException before any Toast is posted.
        switch(code)
        {
            case TIMEOUT:
                msgResId = R.string.mmdkErrorTimeout;
                break;
            case NETWORK:
                msgResId = R.string.mmdkErrorNetwork;
                break;
            case PERMISSION:
                msgResId = R.string.mmdkErrorPermission;
                break;
            case NOT_FOUND:
                msgResId = R.string.mmdkErrorNotFound;
                break;
            case BAD_FORMAT:
                msgResId = R.string.mmdkErrorBadFormat;
                break;
            case NOT_AUTHENTICATED:
                msgResId = R.string.mmdkErrorNoAuth;
                break;
            case NOT_CONNECTED:
                msgResId = R.string.mmdkErrorNoConnection;
                break;
            default:
                msgResId = R.string.mmdkErrorOther;
                break;
        }

        // Posting instead of showing the Toast directly lets handleError be called from any
        // thread, since the Toast appears on the handler's thread. The id is boxed into msg.obj as
        // an Integer.
        handler.sendMessage(handler.obtainMessage(MyAsyncHandler.WHAT_TOAST, msgResId));
    }

    protected static class MyAsyncHandler extends Handler
    {
        protected static final int WHAT_TOAST = 0;

        private Context context;

        public MyAsyncHandler(Context context)
        {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == WHAT_TOAST)
            {
                // Unboxes the Integer that handleError stored in obj, so every WHAT_TOAST message
                // must carry one.
                int msgResId = (Integer) msg.obj;
                Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Any other what value only logs a warning and shows nothing.
                MmfLogger.warn("UaException error: unknown what msg.");
            }
        }
    }
}
