package com.b.a;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's agent (called by its obfuscated name): it takes the events,
 * page resumes and pauses and the signed-up user's id, and reports nothing anywhere.
 */
public class b {

	/**
	 * 事件
	 */
	public static void a(Context context, String eventId) {
	}

	/**
	 * 注册成功的用户 uid
	 */
	public static void a(String uid) {
	}

	/**
	 * onPause
	 */
	public static void a(Context context) {
	}

	/**
	 * onResume
	 */
	public static void b(Context context) {
	}
}
