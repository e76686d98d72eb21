package com.ralvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.login.UserLoginActivity;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in (stubs/server) once and points the app's requests at it: HttpManager sends through the
 * system proxy (http.proxyHost/http.proxyPort) when one is set and Wi-Fi is off, so no host name in the code changes.
 */
public final class TestBackend {

	private static BackendServer server;

	private TestBackend() {
	}

	/** Starts the server on first use and makes the network setting for the current test; returns the server. */
	public static synchronized BackendServer start() {
		// The server starts once per process. synchronized keeps two callers from starting two
		// servers.
		if (server == null) {
			BackendServer started = new BackendServer();
			try {
				started.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server = started;
		}
		// Set on every call, not only the first, so each test has the proxy even if something
		// cleared it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Requests go through the proxy only while Wi-Fi is off.
		wifi.setWifiEnabled(false);
		return server;
	}

	/**
	 * Runs what the main looper has queued until the condition holds (replies arrive from request threads), at most
	 * thirty seconds.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs the work queued on the main looper, including replies that request threads
			// posted during the sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply within 30 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits until no request thread is left and runs what the replies posted, so that no reply of a test reaches the
	 * next one (call it after a test whose screens leave requests running).
	 */
	public static void settle() {
		// Request threads are recognised by a class name ending in RequestThread.
		BooleanSupplier requestsRunning = () -> Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.isAlive() && t.getClass().getName().endsWith("RequestThread"));
		// Loops because running the posted replies can start new requests.
		do {
			idleUntil(() -> !requestsRunning.getAsBoolean());
			shadowOf(Looper.getMainLooper()).idle();
		} while (requestsRunning.getAsBoolean());
	}

	/** The next activity the screen started, which must be of the class. */
	public static Intent started(Activity activity, Class<?> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Started activities of other classes are read and dropped on the way.
		while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
			intent = shadowOf(activity).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError(type.getSimpleName() + " not started");
		}
		return intent;
	}

	/** Logs in as a person would on the login screen (account and password typed, login clicked). */
	public static void login(String account, String password) {
		start();
		// Logged out first, so the login screen starts from a clean session.
		UserSession.clear();
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.user_nickname)).setText(account);
		((EditText) activity.findViewById(R.id.user_passport)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		// The login screen finishes after a reply. The session check below tells success from
		// failure.
		idleUntil(() -> activity.isFinishing());
		if (!UserSession.isLoggedIn()) {
			throw new AssertionError("login failed for " + account);
		}
	}
}
