/*
 * Static regex and length checks for phone, email and password input; null fails every check.
 */
package com.ralvovan.dal;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、邮箱、密码
 * 
 */
public class InputValidator {
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 是否 11 位、以 1 开头的手机号
	 */
	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	public static boolean isNotEmpty(String text) {
		return !TextUtils.isEmpty(text);
	}

	/**
	 * 密码长度 6 到 16 位
	 */
	public static boolean isValidPassword(String password) {
		// Counts UTF-16 chars, so "abc123" (6) passes and a 17-char text fails.
		return password != null && password.length() >= 6 && password.length() <= 16;
	}
}
