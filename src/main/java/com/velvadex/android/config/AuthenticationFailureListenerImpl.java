/*
 * Handles an authentication failure reported by the Ua SDK. It logs the error with its code name,
 * then posts a LogoutEvent on the app's event bus.
 */
package com.velvadex.android.config;

import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.event.type.LogoutEvent;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;

public class AuthenticationFailureListenerImpl implements Ua.AuthenticationFailureListener {

	private EventBus eventBus;
	
	public AuthenticationFailureListenerImpl(EventBus eventBus) {
		this.eventBus = eventBus;
	}
	
	@Override
	public void onAuthenticationFail(UaException ex) {
		String code = null;
		// A null exception or null code leaves code null, and the message then ends in "null".
		if(ex != null && ex.getCode() != null) {
			code = ex.getCode().name();
		}
		MmfLogger.reportError("Unexpected Authentication Failure " + code, ex);
		
		// the app should immediately logout
		eventBus.register(this);
		// The listener is on the bus only for this post and is removed right after it.
		eventBus.post(new LogoutEvent());
		eventBus.unregister(this);
	}
}
