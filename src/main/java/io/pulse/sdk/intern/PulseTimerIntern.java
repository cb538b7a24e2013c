/*
 * Starts named PulseTimer instances through a static TimerFactory that setFactory must install
 * first.
 */
package io.pulse.sdk.intern;

import io.pulse.sdk.PulseTimer;

public class PulseTimerIntern {

	static private TimerFactory factory;
	
	public static void setFactory(TimerFactory f) {
		factory = f;
	}
	
	public static PulseTimer startTimer(String name) {
		return factory.start(name);
	}	
}
