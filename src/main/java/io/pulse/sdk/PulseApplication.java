package io.pulse.sdk;

import android.app.Application;

/**
 * An Application that initializes the SDK in {@link #onCreate()}.
 * <p>
 * &lt;application android:name="io.pulse.sdk.PulseApplication" ...&gt;
 * </p>
 */
public class PulseApplication extends Application {

	@Override
	public void onCreate() {
		// A subclass that overrides onCreate must call this to keep the SDK initialized.
		Pulse.init(this);
	}
}
