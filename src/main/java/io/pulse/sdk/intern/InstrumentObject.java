/*
 * Holds one process-wide Instrumenter and forwards each instrument call to it unchanged, once
 * setInterface has stored a non-null delegate.
 */
package io.pulse.sdk.intern;

import io.pulse.sdk.PulseException;

public class InstrumentObject {
    private static Instrumenter delegate;

    /**
     * Throws PulseException while the delegate is null, including after setInterface(null).
     */
    private static void checkInitialized() {
        if (delegate == null)
            throw new PulseException("You must call init() in your app's Application subclass");
    }

    public static Object instrument(Object key) {
        checkInitialized();
        return delegate.instrument(key);
    }

    public static Object instrument(Object key, Object parent) {
        checkInitialized();
        return delegate.instrument(key, parent);
    }

    public static void setInterface(Instrumenter delegate) {
        InstrumentObject.delegate = delegate;
    }
}
