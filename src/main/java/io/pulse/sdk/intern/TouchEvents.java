/*
 * Forwards Android click, touch, touch-interception and options-menu events to one static
 * TouchHandler installed by setInterface. Each entry point first checks that a handler is present
 * and throws PulseException if not, then passes its arguments through unchanged, so the handler
 * alone decides what is recorded.
 */
package io.pulse.sdk.intern;

import android.content.Context;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import io.pulse.sdk.PulseException;

public class TouchEvents {
    private static TouchHandler delegate;

    private static void checkInitialized() {
        if (delegate == null)
            throw new PulseException("You must call init() in your app's Application subclass");
    }

    public static void onClick(Object This, View view) {
        checkInitialized();
        delegate.onClick(This, view);
    }

    public static void onInterceptTouchEvent(Context context, View view, MotionEvent ev) {
        checkInitialized();
        delegate.onInterceptTouchEvent(context, view, ev);
    }

    /**
     * This is the listener receiving the event; its type is View.OnTouchListener, unlike onClick's
     * plain Object.
     */
    public static void onTouch(View.OnTouchListener This, View view, MotionEvent event) {
        checkInitialized();
        delegate.onTouch(This, view, event);
    }

    public static void onTouchEvent(Context context, View view, MotionEvent ev) {
        checkInitialized();
        delegate.onTouchEvent(context, view, ev);
    }

    public static void onOptionsItemSelected(Context context, MenuItem item) {
        checkInitialized();
        delegate.onOptionsItemSelected(context, item);
    }

    public static void setInterface(TouchHandler delegate) {
        TouchEvents.delegate = delegate;
    }
}
