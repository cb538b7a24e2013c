package io.pulse.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method for tracing.
 */
@Target(ElementType.METHOD)
public @interface PulseTrace {
	boolean enabled() default true;
}
