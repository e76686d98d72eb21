/*
 * Base class for push notifications: keeps the pushed data in a Bundle that is created only when
 * first needed, and allows the notification only for a logged-in user unless a subclass overrides
 * needsCheck to return false.
 */
package com.ralvovan.push.notification;

import android.os.Bundle;

import com.ralvovan.session.UserSession;

public abstract class BaseNotification extends PushNotification {
	protected Bundle extras;

	@Override
	public Bundle getExtras() {
		// Null until putExtra has been called at least once.
		return extras;
	}

	@Override
	public void putExtra(String key, String value) {
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putString(key, value);
	}

	@Override
	public boolean isEnabled() {
		return needsCheck() ? UserSession.isLoggedIn() : true;
	}

	protected boolean needsCheck() {
		return true;
	}
}
