/*
 * Static entry points for OkHttp Call.enqueue and Call.execute that forward to one
 * OkHttpCallWrapper, installed by setWrap, through its enqueue2 and execute2 methods.
 */
package io.pulse.sdk.intern;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Response;

import io.pulse.sdk.PulseException;

import java.io.IOException;

public class WrapOkHttpClientCall {
    private static OkHttpCallWrapper delegate;

    private static void checkInitialized() {
        if (delegate == null)
            throw new PulseException("You must call init() in your app's Application subclass");
    }

    public static void setWrap(OkHttpCallWrapper delegate) {
        WrapOkHttpClientCall.delegate = delegate;
    }

    public static void enqueue(Call call, Callback responseCallback) {
        checkInitialized();
        delegate.enqueue2(call, responseCallback);
    }

    /**
     * IOException from execute2 propagates unchanged; a missing wrapper raises PulseException
     * before the call is touched.
     */
    public static Response execute(Call call) throws IOException {
        checkInitialized();
        return delegate.execute2(call);
    }
}
