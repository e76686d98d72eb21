package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push SDK's client, which no registry serves. initialize() gives this install a
 * client id of its own, kept in the app's preferences, which the app sends its server as "cid".
 * Messages reach the app's PushReceiver as the client's broadcasts: extras with int "action" 10001,
 * byte[] "payload", String "taskid" and String "messageid". A test plays them; this class sends
 * none and contacts no server.
 */
public class PushManager {

	private static PushManager instance = null;

	private String clientId = null;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * 初始化推送，生成本机的 client id（已有则沿用）
	 */
	public void initialize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("push_client",
				Context.MODE_PRIVATE);
		clientId = preferences.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("clientid", clientId).commit();
		}
	}

	/**
	 * null until initialize() has run.
	 */
	public String getClientid(Context context) {
		return clientId;
	}

	/**
	 * Takes the receipt of a message; true when the client is initialized and the message is named.
	 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid,
			int actionid) {
		return clientId != null && taskid != null && messageid != null;
	}

	/**
	 * Whether the user lets push messages in; on until turned off. Kept beside the client id.
	 */
	public boolean isPushTurnedOn(Context context) {
		return context.getSharedPreferences("push_client", Context.MODE_PRIVATE)
				.getBoolean("push_on", true);
	}

	public void turnOnPush(Context context) {
		context.getSharedPreferences("push_client", Context.MODE_PRIVATE).edit()
				.putBoolean("push_on", true).commit();
	}

	public void turnOffPush(Context context) {
		context.getSharedPreferences("push_client", Context.MODE_PRIVATE).edit()
				.putBoolean("push_on", false).commit();
	}
}
