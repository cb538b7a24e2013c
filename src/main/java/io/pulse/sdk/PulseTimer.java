package io.pulse.sdk;

/**
 * See {@link Pulse#startTimer(String)} for details.
 */
public interface PulseTimer {
	/**
	 * Ends a timer returned by Pulse.startTimer.
	 */
	void stop();
}
