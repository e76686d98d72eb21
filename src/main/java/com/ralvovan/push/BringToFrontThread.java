/*
 * Rebroadcasts the extras of a notification-tap intent on its own thread. Type 10 goes to the
 * news-push action and every other type to the start-activity action. String extras other than
 * activity_type are copied, and then activity_type is written back as an int.
 */
package com.ralvovan.push;

import android.content.Context;
import android.content.Intent;

import com.ralvovan.util.Logger;

class BringToFrontThread extends Thread {
	final BringToFrontReceiver receiver;
	private final int activityType;
	private final Intent intent;
	private final Context context;

	BringToFrontThread(BringToFrontReceiver receiver,int activityType, Intent intent,
			Context context) {
		this.receiver=receiver;
		this.activityType = activityType;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public void run() {
		Logger.debug(receiver.getClass().getSimpleName(), "msg  ", activityType);
		// 类型 10 为资讯推送
		String action = 10 == activityType ? "com.ralvovan.RECEIVE_NEWS_PUSH"
				: "com.ralvovan.START_ACTIVITY";
		Logger.debug(receiver.getClass().getSimpleName(), "action  ", action);
		Intent i = new Intent(action);
		// setPackage limits delivery to receivers inside this app.
		i.setPackage(context.getPackageName());

		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				if (!"activity_type".equals(key)) {
					i.putExtra(key, intent.getExtras().getString(key));
				}
			}
		}

		i.putExtra("activity_type", activityType);
		context.sendBroadcast(i);
	}

}
