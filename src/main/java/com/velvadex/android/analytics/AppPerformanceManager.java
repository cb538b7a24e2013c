/*
 * Keeps one PulseTimer per Timer value so that a timer started in one place can be stopped
 * elsewhere through this shared singleton; setTimer stores a timer and stopTimer ends it.
 */
package com.velvadex.android.analytics;

import io.pulse.sdk.PulseTimer;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppPerformanceManager {

	private PulseTimer appStartupTimer = null;
	private PulseTimer appOnCreateTimer = null;
	
	@Inject 
	public AppPerformanceManager() {}

	public enum Timer {

		STARTUP_TIMER("ApplicationStartUp"),

		CREATE_APPLICATION_TIMER("ApplicationOnCreate");

		private String name;

		private Timer(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public void setTimer(Timer timer, PulseTimer pulseTimer){
		switch(timer){
		case STARTUP_TIMER:
			appStartupTimer = pulseTimer;
			break;
		case CREATE_APPLICATION_TIMER:
			appOnCreateTimer = pulseTimer;
			break;
		}
	}

	/**
	 * Stops a stored timer at most once: the field is cleared after stop(), so a repeat call, or
	 * one with nothing set, does nothing.
	 */
	public void stopTimer(Timer timer){
		switch(timer){
		case STARTUP_TIMER:
			if (appStartupTimer != null) {
				appStartupTimer.stop();
				appStartupTimer = null;
			}
			break;
		case CREATE_APPLICATION_TIMER:
			if (appOnCreateTimer != null) {
				appOnCreateTimer.stop();
				appOnCreateTimer = null;
			}
			break;
		}
	}
}
