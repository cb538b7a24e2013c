/*
 * An unchecked exception for SDK errors, such as disabling the SDK before it was initialized.
 */
package io.pulse.sdk;

public class PulseException extends RuntimeException {
	public PulseException() {
	}

	public PulseException(String message) {
		super(message);
	}

	public PulseException(String message, Throwable cause) {
		super(message, cause);
	}

	public PulseException(Throwable cause) {
		super(cause);
	}
}
