/*
 * Keeps login state and other small values in one private SharedPreferences file. The current user
 * is stored as JSON text under session_user_info, and its first education entry under
 * session_education. getUserInfo parses these lazily into a cached UserInfo, which every save or
 * clear resets to null. A user counts as logged in only while both a token and user text are
 * stored.
 */
package com.ralvovan.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvovan.base.App;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录状态和本地键值存储（SharedPreferences）：当前用户、token、各页面缓存的服务器回复等。
 * <p>
 * token 保存在键 "token" 下，保存和清除时同步给 {@link RequestClient#setToken(String)}。
 */
public final class UserSession {

	private static final String PREFS_NAME = "user_session";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER = "session_user_info";
	private static final String KEY_EDUCATION = "session_education";
	private static final String KEY_FIRST_LAUNCH = "first_launch";
	private static final String KEY_SHOW_WARNING = "show_warning";

	/**
	 * 由保存的用户内容生成的当前用户，保存新内容时重建。
	 */
	private static UserInfo userInfo = null;

	private UserSession() {
	}

	private static SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取保存的字符串，没有时为 null。
	 */
	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	/**
	 * 保存字符串；value 为 null 时删除该键。
	 */
	public static void putString(String key, String value) {
		if (value == null) {
			// apply writes to disk in the background, but the in-memory preferences change at
			// once, so a following getString sees the new value.
			prefs().edit().remove(key).apply();
		} else {
			prefs().edit().putString(key, value).apply();
		}
	}

	/**
	 * 当前登录用户（用户内容和第一条教育经历），未登录时为 null。
	 */
	public static synchronized UserInfo getUserInfo() {
		// The cache is rebuilt only while logged in. Saved education text that is missing or
		// invalid just leaves the education fields unset.
		if (userInfo == null && isLoggedIn()) {
			userInfo = UserInfoParser.parseUserInfo(JsonUtils.toMap(getString(KEY_USER)),
					JsonUtils.toMap(getString(KEY_EDUCATION)));
		}
		return userInfo;
	}

	public static boolean isLoggedIn() {
		return getString(KEY_TOKEN) != null && getString(KEY_USER) != null;
	}

	/**
	 * 保存当前用户的内容和第一条教育经历（可为 null）。
	 */
	public static synchronized void saveUserInfo(HashMap user, HashMap education) {
		putString(KEY_USER, user == null ? null : new JSONObject(user).toString());
		putString(KEY_EDUCATION, education == null ? null : new JSONObject(education).toString());
		// Dropping the cached user makes the next getUserInfo parse the new text.
		userInfo = null;
	}

	/**
	 * 修改保存的用户内容中的一项。
	 */
	public static synchronized void setUserInfoValue(String key, String value) {
		HashMap user = JsonUtils.toMap(getString(KEY_USER));
		// Nothing changes when no user is saved or the saved text is not a JSON object.
		if (user != null) {
			user.put(key, value);
			putString(KEY_USER, new JSONObject(user).toString());
			userInfo = null;
		}
	}

	/**
	 * 保存登录（或个人资料）回复中的 token，并交给 RequestClient；回复里没有 token 时保持原样。
	 */
	public static void saveLoginData(HashMap data) {
		String token = JsonUtils.getString(data, KEY_TOKEN);
		// A reply without a token keeps the one already stored.
		if (token != null) {
			putString(KEY_TOKEN, token);
			RequestClient.setToken(token);
		}
	}

	/**
	 * 退出登录：清除当前用户和 token。
	 */
	public static synchronized void clear() {
		putString(KEY_TOKEN, null);
		putString(KEY_USER, null);
		putString(KEY_EDUCATION, null);
		userInfo = null;
		RequestClient.setToken(null);
	}

	public static boolean isFirstLaunch() {
		// Defaults to true until setFirstLaunch stores a value.
		return prefs().getBoolean(KEY_FIRST_LAUNCH, true);
	}

	public static void setFirstLaunch(boolean firstLaunch) {
		prefs().edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
	}

	/**
	 * 择校页面是否还要显示提示，默认显示。
	 */
	public static boolean shouldShowWarning() {
		return prefs().getBoolean(KEY_SHOW_WARNING, true);
	}

	public static void setShowWarning(boolean showWarning) {
		prefs().edit().putBoolean(KEY_SHOW_WARNING, showWarning).apply();
	}
}
