package io.pulse.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method as a timed one, with an optional label.
 */
@Target(ElementType.METHOD)
public @interface PulseTimed {
	String label() default "";
}
