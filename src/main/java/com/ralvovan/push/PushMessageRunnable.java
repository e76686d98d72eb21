package com.ralvovan.push;

import android.content.Context;

import com.ralvovan.push.notification.PushNotification;

/**
 * Posts a notification on a worker thread using the receiver's notification manager.
 */
class PushMessageRunnable implements Runnable {
	final PushReceiver receiver;
	private final Context context;
	private final PushNotification message;

	PushMessageRunnable(PushReceiver receiver, Context ctx, PushNotification sb) {
		this.receiver = receiver;
		this.context = ctx;
		this.message = sb;
	}

	@Override
	public void run() {
		receiver.postNotification(context, message);
	}
}
