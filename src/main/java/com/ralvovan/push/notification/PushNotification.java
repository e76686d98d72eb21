package com.ralvovan.push.notification;

import android.os.Bundle;

/**
 * 推送消息的抽象类
 */
public abstract class PushNotification {
	/** 这类推送消息是否可用 */
	public abstract boolean isEnabled();

	/** 这类推送消息的类型 */
	public abstract int getType();

	/** 这类推送消息的标题 */
	public abstract String getTitle();

	/** 点击这类推送消息将打开的 Activity */
	public abstract Class getTargetActivity();

	/** 这类推送消息包含的数据 */
	public abstract Bundle getExtras();

	/** 给这类推送消息添加数据 */
	public abstract void putExtra(String key, String value);

}
