package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's agent (the served jar reports to the vendor's server, which no run here may
 * contact): it takes the start configuration, the encryption switch, the events, page resumes and pauses and the
 * signed-up user's id, and reports nothing anywhere.
 */
public class MobclickAgent {

	/**
	 * 启动配置：应用的 appkey 和渠道名
	 */
	public static class UMAnalyticsConfig {
		public UMAnalyticsConfig(Context context, String appkey, String channelId) {
		}
	}

	/**
	 * 启动配置
	 */
	public static void startWithConfigure(UMAnalyticsConfig config) {
	}

	/**
	 * 加密开关
	 */
	public static void enableEncrypt(boolean enableEncrypt) {
	}

	/**
	 * 事件
	 */
	public static void onEvent(Context context, String eventId) {
	}

	/**
	 * 注册成功的用户 uid
	 */
	public static void onProfileSignIn(String uid) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
