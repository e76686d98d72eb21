/*
 * Static wrappers over android.util.Log. The one-argument info and logHeaders use the fixed tag;
 * every other method takes the caller's tag.
 */
package com.ralvovan.util;

import android.util.Log;

import org.apache.http.Header;

/**
 * 日志工具：对 android.util.Log 的简单封装。
 */
public final class Logger {

	private static final String TAG = "liuxuebang";

	private Logger() {
	}

	public static void debug(String tag, String msg) {
		// String.valueOf turns a null message into the text null, so Log always receives a string.
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, Throwable e) {
		Log.d(tag, "", e);
	}

	public static void debug(String tag, String msg, Object value) {
		// Concatenation also prints a null msg or value as null. No separator is added, so the
		// label has to carry its own spacing.
		Log.d(tag, msg + value);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable e) {
		Log.e(tag, "", e);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg, Object value) {
		Log.d(tag, msg + value);
	}

	public static void logValue(String tag, String label, long value) {
		Log.d(tag, label + value);
	}

	/**
	 * 逐条记录响应头（名称: 值）。
	 */
	public static void logHeaders(Header[] headers) {
		// headers must not be null, since the loop reads it directly; each header becomes one
		// debug line under the fixed tag.
		for (Header header : headers) {
			Log.d(TAG, header.getName() + ": " + header.getValue());
		}
	}
}
