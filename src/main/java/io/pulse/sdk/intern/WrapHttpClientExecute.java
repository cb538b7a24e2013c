/*
 * Mirrors the eight HttpClient.execute overloads as static methods that take the client as their
 * first argument, This, and hand everything to one static HttpClientWrapper. setWrap must install
 * the wrapper before any execute call, otherwise checkInitialized throws PulseException. The four
 * overloads that take a ResponseHandler return Object, whatever the wrapper returns; the other
 * four return the wrapper's HttpResponse. No argument is changed or checked here, so null handling
 * is left to the wrapper.
 */
package io.pulse.sdk.intern;

import io.pulse.sdk.PulseException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public class WrapHttpClientExecute {
    private static HttpClientWrapper delegate;

    private static void checkInitialized() {
        if (delegate == null)
            throw new PulseException("You must call init() in your app's Application subclass");
    }

    /**
     * Replaces any earlier wrapper; passing null puts the class back into the state where every
     * execute call throws.
     */
    public static void setWrap(HttpClientWrapper delegate) {
        WrapHttpClientExecute.delegate = delegate;
    }

    public static Object execute(HttpClient This, HttpHost target, HttpRequest request, ResponseHandler responseHandler) {
        checkInitialized();
        return delegate.execute(This, target, request, responseHandler);
    }

    public static Object execute(HttpClient This, HttpHost target, HttpRequest request, ResponseHandler responseHandler, HttpContext context) {
        checkInitialized();
        return delegate.execute(This, target, request, responseHandler, context);
    }

    public static Object execute(HttpClient This, HttpUriRequest request, ResponseHandler responseHandler) {
        checkInitialized();
        return delegate.execute(This, request, responseHandler);
    }

    public static Object execute(HttpClient This, HttpUriRequest request, ResponseHandler responseHandler, HttpContext context) {
        checkInitialized();
        return delegate.execute(This, request, responseHandler, context);
    }

    /**
     * Overloads without a ResponseHandler return the wrapper's result typed as HttpResponse rather
     * than Object.
     */
    public static HttpResponse execute(HttpClient This, HttpHost target, HttpRequest request) {
        checkInitialized();
        return delegate.execute(This, target, request);
    }

    public static HttpResponse execute(HttpClient This, HttpHost target, HttpRequest request, HttpContext context) {
        checkInitialized();
        return delegate.execute(This, target, request, context);
    }

    public static HttpResponse execute(HttpClient This, HttpUriRequest request) {
        checkInitialized();
        return delegate.execute(This, request);
    }

    public static HttpResponse execute(HttpClient This, HttpUriRequest request, HttpContext context) {
        checkInitialized();
        return delegate.execute(This, request, context);
    }
}
