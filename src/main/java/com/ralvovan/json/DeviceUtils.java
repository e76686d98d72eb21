/*
 * Reports the Android API level of the running device, read from Build.VERSION.SDK_INT.
 */
package com.ralvovan.json;

import android.os.Build;

/**
 * 设备信息。
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * 系统的 SDK 版本号。
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
