package com.ralvovan.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralvovan.json.JsonUtils;
import com.ralvovan.session.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 请求回调：读取服务器回复 {"code":..,"message":..,"data":{..}}，把结果作为 Message 发给 Handler。
 * <ul>
 * <li>code 0：data 的各项放入构造时给的 map；msg.what 为 setRequestCode 的值，msg.obj 为 data 中 setApiName
 * 指定的一项（未指定时为整个 data）；设置了 setCacheKey 时把回复原文存入 UserSession。</li>
 * <li>code 195 / 196（需要登录）：msg.what 为该值。</li>
 * <li>其他 code：200；回复不是这种格式：201；网络或服务器异常（onError）：202。</li>
 * </ul>
 * 出错时提示文字在 msg.getData().getString("errorMessage")。
 */
public class ApiRequest implements RequestCallback {

	private final Handler handler;
	private final HashMap result;
	private int requestCode;
	private String apiName;
	private String cacheKey;

	public ApiRequest(Handler handler) {
		this(handler, null);
	}

	/**
	 * @param handler 接收结果的 Handler
	 * @param result  成功时放入回复 data 的各项，可为 null
	 */
	public ApiRequest(Handler handler, HashMap result) {
		this.handler = handler;
		this.result = result;
	}

	/**
	 * 成功时 Message 的 what。
	 */
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * 成功时作为 msg.obj 的 data 项名。
	 */
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	/**
	 * 成功回复的原文保存在 UserSession 中的键；为空时不缓存。
	 */
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	@Override
	public void onStart() {
	}

	/**
	 * @param obj 网络回复的输入流（须在此读完，读取失败时抛出，由请求线程按服务器异常报告），或回复原文
	 */
	@Override
	public void onResponse(Object obj) {
		String text;
		if (obj instanceof InputStream) {
			try {
				text = read((InputStream) obj);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		} else {
			text = String.valueOf(obj);
		}
		deliver(text, true);
	}

	@Override
	public void onError(String error) {
		sendError(202, error);
	}

	/**
	 * 重放缓存的回复原文，与网络回复的处理相同，但不再写缓存；原文为空时什么也不做。
	 */
	public void parseCache(String text) {
		if (!TextUtils.isEmpty(text)) {
			deliver(text, false);
		}
	}

	private void deliver(String text, boolean fromNetwork) {
		HashMap reply = JsonUtils.toMap(text);
		String code = JsonUtils.getString(reply, "code");
		String message = JsonUtils.getString(reply, "message");
		if (code == null) {
			sendError(201, "服务器异常，请稍后重试");
		} else if (code.equals("195") || code.equals("196")) {
			sendError(Integer.parseInt(code), message);
		} else if (!code.equals("0")) {
			sendError(200, message);
		} else {
			HashMap data = JsonUtils.getMap(reply, "data");
			if (data == null) {
				data = new HashMap();
			}
			if (result != null) {
				result.putAll(data);
			}
			if (fromNetwork && !TextUtils.isEmpty(cacheKey)) {
				UserSession.putString(cacheKey, text);
			}
			Message msg = Message.obtain();
			msg.what = requestCode;
			msg.obj = apiName != null ? data.get(apiName) : data;
			handler.sendMessage(msg);
		}
	}

	private void sendError(int what, String errorMessage) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.getData().putString("errorMessage", errorMessage);
		handler.sendMessage(msg);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
