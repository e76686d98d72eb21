/*
 * Hands every broadcast it receives, unchanged, to handleIntent of the activity it was built with,
 * which decides what to do with it.
 */
package com.ralvovan.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送广播（打开页面、新闻推送）交给所在的页面处理
 */
class PushBroadcastReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	PushBroadcastReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handleIntent(intent);
	}
}
