/*
 * Helpers for server data and a few system tasks. parse and convert turn JSON text into nested
 * HashMap, ArrayList and String values, and toJson turns such values back into text. The getters
 * read values by key and re-parse string values into maps or lists when asked. encodeParams and
 * encodeSignedParams turn parameter maps into form fields, and the signed form adds an MD5 sign
 * field. The remaining methods read manifest metadata and package and network state, and build
 * dialogs and install intents.
 */
package com.ralvovan.json;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralvovan.base.App;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON 与常用工具方法。
 * <p>
 * 服务器返回的 JSON 统一转换为：对象 -> HashMap，数组 -> ArrayList，其余标量 -> String（JSON null -> null）。
 * 所有读取方法对 null 安全。
 */
public final class JsonUtils {

	private JsonUtils() {
	}

	/**
	 * 解析 JSON 文本。
	 *
	 * @param text JSON 文本
	 * @return HashMap、ArrayList 或 String；text 为空时为 null
	 */
	static Object parse(String text) throws JSONException {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		return convert(new JSONTokener(text).nextValue());
	}

	private static Object convert(Object value) throws JSONException {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap map = new HashMap();
			Iterator keys = object.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Recursion converts nested objects and arrays at any depth. A key whose JSON
				// value is null is still stored, with a null value.
				map.put(key, convert(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		}
		// Numbers and booleans become strings here: 12 gives "12" and true gives "true".
		return value.toString();
	}

	/**
	 * 转为 JSON 文本（HashMap、ArrayList 可嵌套）。
	 */
	static String toJson(Object value) {
		// The org.json constructors also turn nested maps and lists into nested JSON. A plain
		// String is returned unchanged.
		if (value instanceof Map) {
			return new JSONObject((Map) value).toString();
		}
		if (value instanceof Collection) {
			return new JSONArray((Collection) value).toString();
		}
		return value == null ? null : value.toString();
	}

	/**
	 * 取 key 对应的原始值（HashMap、ArrayList 或 String）。
	 */
	public static Object getValue(Object map, String key) {
		// Anything that is not a Map, including null, gives null, so reads on missing data do not
		// throw.
		if (!(map instanceof Map)) {
			return null;
		}
		return ((Map) map).get(key);
	}

	/**
	 * 取 key 对应的字符串；值为对象或数组时返回其 JSON 文本。
	 */
	public static String getString(Object map, String key) {
		// For {"a":"x"}, key a gives "x"; a nested map gives its JSON text; a missing key gives
		// null.
		return toJson(getValue(map, key));
	}

	/**
	 * 显示用文本：空时为 " 暂无"。
	 */
	public static String getString(String value) {
		return TextUtils.isEmpty(value) ? " 暂无" : value;
	}

	public static HashMap getMap(Object map, String key) {
		return toMap(getValue(map, key));
	}

	public static ArrayList getList(Object map, String key) {
		return toList(getValue(map, key));
	}

	public static boolean hasKey(HashMap map, String key) {
		// A key whose JSON value was null counts as absent, because convert stored null for it.
		return map != null && map.get(key) != null;
	}

	/**
	 * HashMap 原样返回，JSON 对象文本解析后返回，其余为 null。
	 */
	public static HashMap toMap(Object value) {
		// A string is parsed first, so a value stored as JSON text is also accepted. Invalid JSON
		// gives null, and text that holds an array also gives null here.
		if (value instanceof String) {
			try {
				value = parse((String) value);
			} catch (JSONException e) {
				return null;
			}
		}
		return value instanceof HashMap ? (HashMap) value : null;
	}

	/**
	 * ArrayList 原样返回，JSON 数组文本解析后返回，其余为 null。
	 */
	public static ArrayList toList(Object value) {
		// Works like toMap, but only an array result passes, so an object gives null.
		if (value instanceof String) {
			try {
				value = parse((String) value);
			} catch (JSONException e) {
				return null;
			}
		}
		return value instanceof ArrayList ? (ArrayList) value : null;
	}

	public static void appendList(ArrayList list, ArrayList items) {
		// Does nothing when either list is null.
		if (list != null && items != null) {
			list.addAll(items);
		}
	}

	/**
	 * 推送标题的显示文本。
	 */
	public static String toText(String text) {
		return text == null ? "" : text;
	}

	/**
	 * 提交按钮的可用状态：不可用时半透明。
	 */
	public static void setViewEnabled(TextView view, boolean enabled) {
		view.setEnabled(enabled);
		view.setAlpha(enabled ? 1f : 0.5f);
	}

	public static ProgressDialog createLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("loading");
		return dialog;
	}

	public static AlertDialog createDialog(Context context) {
		return new AlertDialog.Builder(context).create();
	}

	/**
	 * 请求参数转为表单字段。
	 */
	public static List<NameValuePair> encodeParams(HashMap params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Values go through String.valueOf, so a null value is sent as the text "null". Field
		// order follows the HashMap's iteration order.
		for (Object entry : params.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
		}
		return pairs;
	}

	/**
	 * 请求参数按名称排序转为表单字段，并附加字段 sign：排序后 "name=value&amp;..." 的 MD5。
	 */
	public static List<NameValuePair> encodeSignedParams(HashMap params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		StringBuilder text = new StringBuilder();
		// TreeMap sorts by key, so {b=2, a=1} gives fields a, b and then sign, computed over
		// "a=1&b=2". Keys must be non-null and comparable with each other.
		for (Object entry : new TreeMap(params).entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			String name = String.valueOf(e.getKey());
			String value = String.valueOf(e.getValue());
			pairs.add(new BasicNameValuePair(name, value));
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(name).append('=').append(value);
		}
		pairs.add(new BasicNameValuePair("sign", md5(text.toString())));
		return pairs;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes positive, so each byte gives two
				// lowercase hex digits and the whole digest gives 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so no sign is produced.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is known but not connected counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 渠道名：清单中 application 的 meta-data "UMENG_CHANNEL"。
	 */
	public static String getChannel() {
		return getMetaData("UMENG_CHANNEL");
	}

	private static String getMetaData(String name) {
		App app = App.getInstance();
		try {
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			// Gives null when the manifest has no metadata, or when the key is absent or holds a
			// non-string value.
			return info.metaData == null ? null : info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 统计 SDK 的启动配置：清单中的 appkey（meta-data "UMENG_APPKEY"）和渠道名。
	 */
	public static MobclickAgent.UMAnalyticsConfig getAnalyticsConfig() {
		return new MobclickAgent.UMAnalyticsConfig(App.getInstance(), getMetaData("UMENG_APPKEY"), getChannel());
	}

	/**
	 * 当前安装的版本名；取不到时为 ""。
	 */
	public static String getVersionName() {
		App app = App.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 执行系统命令（如 chmod），忽略失败。
	 */
	public static void execCommand(String[] command) {
		try {
			// exec starts the process and does not wait for it, so its exit status is never seen
			// here.
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开系统安装界面安装 apk。
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
