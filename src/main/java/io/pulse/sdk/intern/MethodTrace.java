/*
 * Routes method enter and exit notifications to one static Tracer installed by setInterface; until
 * that runs, either call throws PulseException instead of tracing.
 */
package io.pulse.sdk.intern;

import io.pulse.sdk.PulseException;

public class MethodTrace {
    private static Tracer delegate;

    private static void checkInitialized() {
        if (delegate == null)
            throw new PulseException("You must call init() in your app's Application subclass");
    }

    public static void enterMethod(Object object, String tag, String function, String params) {
        checkInitialized();
        delegate.enter(object, tag, function, params);
    }

    /**
     * Takes a return-value string where enterMethod takes params; both go straight to the Tracer
     * unchanged.
     */
    public static void exitMethod(Object object, String tag, String function, String retVal) {
        checkInitialized();
        delegate.exit(object, tag, function, retVal);
    }

    public static void setInterface(Tracer delegate) {
        MethodTrace.delegate = delegate;
    }
}
