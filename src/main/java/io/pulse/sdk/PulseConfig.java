package io.pulse.sdk;

import android.app.Application;

import io.pulse.sdk.registry.ConfigSource;

/**
 * Supply an instance of this to {@link Pulse#init(PulseConfig)}
 */
public class PulseConfig implements ConfigSource {
	/**
	 * The Application. This must not be null.
	 */
	public Application application;
	/**
	 * The ID of the app.
	 */
	public String applicationId;
	/**
	 * If true, query strings are stripped.
	 */
	public boolean stripQueryStrings;
	/**
	 * Override the host of the service.
	 * Defaults to data.pulse.io
	 */
	public String serviceHost;
	/**
	 * Override the port of the service.
	 * Defaults to 10000
	 */
	public int servicePort;
	/**
	 * Log level for local logging. Defaults to INFO.
	 */
	public String logLevel;
	/**
	 * Defaults to false.
	 */
	public boolean devMode;

	/**
	 * The SDK version.
	 */
	public final static String SDK_VERSION = "0.2.11";

	/**
	 * Defaults are host data.pulse.io, port 10000, INFO logging and dev mode off. Application
	 * stays null, so init rejects this config until it is set.
	 */
	public PulseConfig() {
		this.serviceHost = "data.pulse.io";
		this.servicePort = 10000;
		this.logLevel = "INFO";
		this.devMode = false;
	}

	/**
	 * This is a field-by-field copy that shares the same Application reference. A null argument
	 * throws NullPointerException.
	 */
	public PulseConfig(PulseConfig config) {
		this.application = config.application;
		this.applicationId = config.applicationId;
		this.stripQueryStrings = config.stripQueryStrings;
		this.serviceHost = config.serviceHost;
		this.servicePort = config.servicePort;
		this.logLevel = config.logLevel;
		this.devMode = config.devMode;
	}
}
