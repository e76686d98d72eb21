package com.ralvovan.notify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;

import com.ralvovan.base.App;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;

/**
 * 未读消息数：社区通知、新粉丝、任务（"resources"）和私信（"sixin"）。
 * requestCounts 从服务器取回后发出 "com.ralvovan.UPDATE_MSG_COUNT" 广播，主页据此刷新角标。
 */
public class MessageCountManager {

	private static MessageCountManager instance = null;

	private Handler handler = null;
	private int communityCount = 0;
	private int fansCount = 0;
	private int taskCount = 0;
	private int sixinCount = 0;

	/**
	 * The handler is built on the first caller's thread, the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private MessageCountManager() {
		handler = new MessageCountHandler(this);
	}

	public static MessageCountManager getInstance() {
		if (instance == null) {
			instance = new MessageCountManager();
		}
		return instance;
	}

	public int getCommunityCount() {
		return communityCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public int getSixinCount() {
		return sixinCount;
	}

	public int getTotalCount() {
		return communityCount + fansCount + taskCount + sixinCount;
	}

	/**
	 * @param key "community"、"fans"、"resources"（任务）或 "sixin"
	 */
	public void clearCount(String key) {
		if ("community".equals(key)) {
			communityCount = 0;
		} else if ("fans".equals(key)) {
			fansCount = 0;
		} else if ("resources".equals(key)) {
			taskCount = 0;
		} else if ("sixin".equals(key)) {
			sixinCount = 0;
		}
	}

	/**
	 * 全部已读：服务器也记下，下次取未读数时不再回来
	 */
	public void clearAll() {
		communityCount = 0;
		fansCount = 0;
		taskCount = 0;
		sixinCount = 0;
		RequestClient.postAsync(App.getInstance(),
				"https://api.app.example/inbox/api/read_all/", new HashMap(), new ApiRequest(handler));
	}

	/**
	 * 取未读数；失败时保留原来的数
	 */
	public void requestCounts() {
		ApiRequest request = new ApiRequest(handler);
		request.setRequestCode(284);
		request.setApiName("get_unread_count");
		RequestClient.postAsync(App.getInstance(),
				"https://api.app.example/inbox/api/get_unread_count/", new HashMap(), request);
	}

	final void saveCounts(Object result) {
		HashMap counts = JsonUtils.toMap(result);
		communityCount = toCount(JsonUtils.getString(counts, "community"));
		fansCount = toCount(JsonUtils.getString(counts, "fans"));
		taskCount = toCount(JsonUtils.getString(counts, "resources"));
		sixinCount = toCount(JsonUtils.getString(counts, "sixin"));
		Intent intent = new Intent("com.ralvovan.UPDATE_MSG_COUNT");
		intent.setPackage(App.getInstance().getPackageName());
		App.getInstance().sendBroadcast(intent);
	}

	private static int toCount(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
