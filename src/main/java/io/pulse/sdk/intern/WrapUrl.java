/*
 * Forwards URL.getContent and URL.openStream, with the URL as This, to one static UrlWrapper
 * installed by setWrap; calls before setWrap throw PulseException, and IOException from the
 * wrapper passes through unchanged.
 */
package io.pulse.sdk.intern;

import io.pulse.sdk.PulseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WrapUrl {
    private static UrlWrapper delegate;

    private static void checkInitialized() {
        if (delegate == null)
            throw new PulseException("You must call init() in your app's Application subclass");
    }

    public static void setWrap(UrlWrapper delegate) {
        WrapUrl.delegate = delegate;
    }

    public static Object getContent(URL This) throws IOException {
        checkInitialized();
        return delegate.getContent(This);
    }

    public static InputStream openStream(URL This) throws IOException {
        checkInitialized();
        return delegate.openStream(This);
    }
}
