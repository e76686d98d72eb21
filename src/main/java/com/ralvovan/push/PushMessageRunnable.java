/*
 * When run, posts one parsed push notification through PushReceiver.postNotification. It relies on
 * the NotificationManager that the same receiver instance stored in onReceive.
 */
package com.ralvovan.push;

import android.content.Context;

import com.ralvovan.push.notification.PushNotification;

class PushMessageRunnable implements Runnable {
	final PushReceiver receiver;
	private final Context context;
	private final PushNotification notification;

	PushMessageRunnable(PushReceiver receiver, Context context, PushNotification notification) {
		this.receiver = receiver;
		this.context = context;
		this.notification = notification;
	}

	@Override
	public void run() {
		receiver.postNotification(context, notification);
	}
}
