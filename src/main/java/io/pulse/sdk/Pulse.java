package io.pulse.sdk;

import android.app.Application;

import io.pulse.sdk.event.UserPropertyEvent;
import io.pulse.sdk.impl.DisabledState;
import io.pulse.sdk.impl.PulseImpl;
import io.pulse.sdk.impl.SessionInfo;
import io.pulse.sdk.intern.InstrumentInterface;
import io.pulse.sdk.intern.InstrumentObject;
import io.pulse.sdk.intern.HttpClientExecuteWrap;
import io.pulse.sdk.intern.MethodTrace;
import io.pulse.sdk.intern.MethodTraceInterface;
import io.pulse.sdk.intern.OkHttpCallWrapper;
import io.pulse.sdk.intern.PulseTimerFactory;
import io.pulse.sdk.intern.PulseTimerIntern;
import io.pulse.sdk.intern.TouchEvents;
import io.pulse.sdk.intern.TouchEventsInterface;
import io.pulse.sdk.intern.UrlWrap;
import io.pulse.sdk.intern.WrapHttpClientExecute;
import io.pulse.sdk.intern.WrapOkHttpClientCall;
import io.pulse.sdk.intern.WrapUrl;
import io.pulse.sdk.logging.LogFactory;
import io.pulse.sdk.registry.Registry;
import io.pulse.sdk.registry.ServiceNotFoundException;
import io.pulse.sdk.registry.ServiceRegistry;
import io.pulse.sdk.util.Clock;

import java.util.logging.Logger;

/**
 * The main class for the Pulse SDK.
 * <p>
 * Simply call {@link #init(Application)} or {@link #init(PulseConfig)} to start the SDK.
 * </p>
 * <p>
 * {@link Pulse} is a static singleton class.
 * </p>
 */
public class Pulse {
	/**
	 * Both stay null until init runs. The logger is set only after the implementation has started.
	 */
	private static Logger logger;
	private static PulseImpl implementation;

	private Pulse() {
		// no objects, this is a static singleton
	}

	private static PulseConfig createConfig(Application application) {
		PulseConfig config = new PulseConfig();
		config.application = application;
		return config;
	}

	/**
	 * Disables the SDK.
	 * <p>
	 * Throws a {@link PulseException} if the SDK was never initialized.
	 * </p>
	 */
	public static synchronized void disable() {
		// Calling disable before init is rejected rather than ignored.
		if (implementation == null)
			throw new PulseException("SDK was never initialized");
		logger.warning("Disabling Pulse SDK");
		implementation.disable();
	}

	/**
	 * See {@link #init(PulseConfig)}
	 */
	public static synchronized void init(Application application) {
		if (application == null)
			throw new PulseException("Application must not be null; introduce an Application object in your app and pass it here");
		init(createConfig(application));
	}

	/**
	 * Initializes the SDK. The config and its Application must not be null.
	 */
	public static synchronized void init(PulseConfig config) {
		if (config == null)
			throw new PulseException("PulseConfig must not be null");
		if (config.application == null)
			throw new PulseException("PulseConfig.application must not be null");
		// A repeated init creates and starts a new PulseImpl in place of the previous one.
		implementation = new PulseImpl(config);
		implementation.start();
		logger = LogFactory.getLogger(Pulse.class);

		// The disabled state is read after start. When it is set, the implementation runs but is
		// never enabled.
		if (!Registry.getInstance().get(DisabledState.class).isDisabled())
			implementation.enable();
		else
			logger.info("Pulse SDK is disabled");
		logger.info("Pulse SDK initialized");
	}

	/**
	 * Prepares the registry for a disabled SDK and installs it without starting the SDK.
	 */
	public static synchronized void initDisabled() {
		// No PulseImpl is created here, so implementation stays null and disable() still throws
		// afterwards.
		ServiceRegistry registry = Registry.getInstance();
		PulseImpl.prepareDisabled(registry);
		setRegistry(registry);
	}


	/**
	 * Installs the instrumentation hooks from the given registry.
	 * <p>
	 * All hooks are cleared first; passing {@code null} leaves them cleared.
	 * </p>
	 *
	 * @param registry as vended by {@link io.pulse.sdk.registry.Registry}
	 */
	public static void setRegistry(ServiceRegistry registry) {

		// Every hook is cleared before any is set, so hooks from an earlier registry never survive
		// a failed lookup.
		InstrumentObject.setInterface(null);
		WrapHttpClientExecute.setWrap(null);
		WrapUrl.setWrap(null);
		WrapOkHttpClientCall.setWrap(null);
		TouchEvents.setInterface(null);
		MethodTrace.setInterface(null);
		PulseTimerIntern.setFactory(null);

		if (registry != null) {
			// Lookups stop at the first missing service. Hooks set before it stay installed, and
			// the rest stay null.
			try {
				InstrumentObject.setInterface(registry.get(InstrumentInterface.class));
				WrapHttpClientExecute.setWrap(registry.get(HttpClientExecuteWrap.class));
				WrapUrl.setWrap(registry.get(UrlWrap.class));
				WrapOkHttpClientCall.setWrap(registry.get(OkHttpCallWrapper.class));
				TouchEvents.setInterface(registry.get(TouchEventsInterface.class));
				MethodTrace.setInterface(registry.get(MethodTraceInterface.class));
				PulseTimerIntern.setFactory(registry.get(PulseTimerFactory.class));
			} catch (ServiceNotFoundException e) {
				// ignore
			}
		}
	}

	/**
	 * Assigns a property value that can be used to describe the user.
	 * Null values are not allowed.
	 */
	public static void setUserProperty(String key, String value) {
		ServiceRegistry registry = Registry.getInstance();
		if (key == null)
			throw new IllegalArgumentException("User property key can't be null");
		if (value == null)
			throw new IllegalArgumentException("User property value can't be null");
		UserPropertyEvent event = new UserPropertyEvent();
		// The event time comes from the registry Clock, not the system clock.
		event.time = registry.get(Clock.class).now();
		event.key = key;
		event.value = value;
		registry.get(SessionInfo.class).record(event);
	}

	/**
	 * Starts a performance timer with the given label.
	 * The label must not be null or empty.
	 *
	 * @param label
	 * @return the started PulseTimer
	 */
	public static PulseTimer startTimer(String label) {
		if (label == null || label.length() == 0)
			throw new IllegalArgumentException("Label can't be null or empty");
		// Delegates to the timer factory hook installed by setRegistry.
		return PulseTimerIntern.startTimer(label);
	}
}
