/*
 * Sends requests with RequestClient.postAsync against the TestBackend server and checks the
 * Message that each ApiRequest delivers to a Handler on the main looper, as screens receive them.
 * Replies keeps every message, and next waits for the first one that arrives after the call, so
 * each post returns its own reply. Replies that succeed carry the request code in what and the
 * parsed data in obj. Failures arrive under other codes with a text under errorMessage in the data
 * bundle. Tests also vary the session token, connectivity, Wi-Fi state and cached replies.
 */
package com.ralvovan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvovan.TestBackend;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.server.BackendServer;
import com.ralvovan.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests through RequestClient and ApiRequest, as the screens send them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

	private BackendServer server;
	private Context context;
	/**
	 * Created fresh for each test so that messages from one test cannot answer another.
	 */
	private Replies replies;

	/** The screens' side: a Handler on the main looper that keeps what it receives. */
	static class Replies extends Handler {
		/**
		 * Kept in arrival order; next indexes into it by the count taken before it waits.
		 */
		final List<Message> messages = new ArrayList<Message>();

		Replies() {
			// Bound to the main looper, so replies are handled only when a test idles that looper.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Copied with Message.obtain because the looper recycles the original once
			// handleMessage returns, which clears its what, obj and data.
			messages.add(Message.obtain(msg));
		}

		Message next() {
			// Takes the count before waiting and returns the entry at that index: the first
			// message to arrive after the call, even when more come in the same idle.
			final int count = messages.size();
			TestBackend.idleUntil(() -> messages.size() > count);
			return messages.get(count);
		}
	}

	@Before
	public void setUp() {
		server = TestBackend.start();
		context = RuntimeEnvironment.getApplication();
		UserSession.clear();
		replies = new Replies();
	}

	private Message post(String url, HashMap params, ApiRequest request) {
		RequestClient.postAsync(context, url, params, request);
		return replies.next();
	}

	/**
	 * Reads the arguments as key, value, key, value; an odd count makes pairs[i + 1] run past the
	 * end and throw ArrayIndexOutOfBoundsException.
	 */
	private static HashMap params(String... pairs) {
		HashMap params = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/**
	 * A request that needs a logged-in user; its own code 234 comes back only when the server
	 * accepts the token sent.
	 */
	private Message feedback() {
		ApiRequest request = new ApiRequest(replies, new HashMap());
		request.setRequestCode(234);
		return post("http://api.ralvovan.com/about/api/feedback/", params("feedback", "很好用"), request);
	}

	@Test
	public void replyDataReachesTheHandlerWithTheRequestCode() {
		HashMap result = new HashMap();
		ApiRequest request = new ApiRequest(replies, result);
		request.setRequestCode(230);
		request.setApiName("version");
		Message msg = post("http://api.appserver.example/about/api/version/",
				params("version", "1.0", "app", "liuxuebang"), request);

		assertEquals(230, msg.what);
		assertEquals("1.0", JsonUtils.getString((HashMap) msg.obj, "version"));
		// The map given to the constructor receives the parsed reply under the api name, as the
		// same object that was sent as msg.obj.
		assertSame(msg.obj, result.get("version"));
	}

	@Test
	public void serverFailureArrivesWithItsMessage() {
		ApiRequest request = new ApiRequest(replies, new HashMap());
		request.setRequestCode(205);
		Message msg = post("https://api.portal.example/account/api/login_process/",
				params("account", "13800000001", "password", "wrong"), request);

		// A refusal by the server arrives under code 200 rather than the request's 205, with the
		// server's text in the data bundle.
		assertEquals(200, msg.what);
		assertEquals("账号或密码错误", msg.getData().getString("errorMessage"));
	}

	@Test
	public void mustLogInArrivesAs195WithoutTokenAnd196WithUnknownToken() {
		Message msg = feedback();
		assertEquals(195, msg.what);
		assertEquals("请先登录", msg.getData().getString("errorMessage"));

		// setToken is static, so the unknown token stays set for the next feedback call, which is
		// refused with 196 instead of 195.
		RequestClient.setToken("not-a-token");
		assertEquals(196, feedback().what);
	}

	@Test
	public void sessionTokenIsSentFromLoginUntilLogout() {
		// Appends the clock's last eight decimal digits to 139, so 1234567890123 gives 67890123
		// and 13967890123; each run likely registers a new phone.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
		ApiRequest sms = new ApiRequest(replies, new HashMap());
		sms.setRequestCode(204);
		// SMS, register with the server's code, then login; each step must come back with its own
		// request code.
		assertEquals(204, post("http://api.app.example/account/api/send_sms/",
				params("user_phone", phone, "pollcode_type", "register"), sms).what);
		ApiRequest register = new ApiRequest(replies, new HashMap());
		register.setRequestCode(203);
		assertEquals(203, post("http://api.app.example/account/api/register_process/", params("user_name", "小周",
				"password", "secret1", "user_phone", phone, "code", server.smsCode(phone)), register).what);
		HashMap login = new HashMap();
		ApiRequest request = new ApiRequest(replies, login);
		request.setRequestCode(205);
		assertEquals(205, post("https://api.portal.example/account/api/login_process/",
				params("account", phone, "password", "secret1"), request).what);

		// Saving the login reply into UserSession is what lets the next feedback request carry a
		// token and succeed.
		UserSession.saveUserInfo(JsonUtils.getMap(login, "account"), null);
		UserSession.saveLoginData(login);
		assertEquals("小周", UserSession.getUserInfo().getName());
		assertEquals(234, feedback().what);

		UserSession.clear();
		assertFalse(UserSession.isLoggedIn());
		assertEquals(195, feedback().what);
	}

	@Test
	public void withoutNetworkTheHandlerGetsTheNoNetworkText() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the handler get 202 and the no-network text.
		shadowOf(cm).setActiveNetworkInfo(null);
		ApiRequest request = new ApiRequest(replies);
		request.setRequestCode(230);
		Message msg = post("http://api.appserver.example/about/api/version/", params("version", "1.0"), request);

		assertEquals(202, msg.what);
		assertEquals(context.getString(R.string.no_network_connection_toast), msg.getData().getString("errorMessage"));
	}

	@Test
	public void withWifiOnAgainRequestsNoLongerGoThroughTheProxy() {
		ApiRequest request = new ApiRequest(replies);
		request.setRequestCode(230);
		String url = "http://api.appserver.example/about/api/version/"; // a name no resolver knows
		assertEquals(230, post(url, params("version", "1.0"), request).what); // through the proxy
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		// With Wi-Fi on, the same request goes direct, the name does not resolve, and the reply is
		// 202 with the server-exception text.
		Message direct = post(url, params("version", "1.0"), request);
		assertEquals(202, direct.what);
		assertEquals(context.getString(R.string.server_exception), direct.getData().getString("errorMessage"));
	}

	@Test
	public void cachedReplyReplaysLikeTheNetworkReply() {
		ApiRequest request = new ApiRequest(replies);
		request.setRequestCode(230);
		request.setApiName("version");
		// The cache key makes the network reply be stored in UserSession under that key, where it
		// is read back below.
		request.setCacheKey("version_cache");
		Message network = post("http://api.appserver.example/about/api/version/", params("version", "1.0"), request);

		HashMap result = new HashMap();
		ApiRequest replay = new ApiRequest(replies, result);
		replay.setRequestCode(230);
		replay.setApiName("version");
		// parseCache parses the stored text the way a network reply is parsed and posts the result
		// to replies, so next picks it up.
		replay.parseCache(UserSession.getString("version_cache"));
		Message cached = replies.next();

		assertEquals(230, cached.what);
		assertEquals(network.obj, cached.obj);
		assertTrue(result.containsKey("version"));
	}
}
