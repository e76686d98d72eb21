/*
 * Runs PushReceiver.dispatchPushBundle with the stored context and extras on its own thread, so
 * the receiver's onReceive returns without doing that work.
 */
package com.ralvovan.push;

import android.content.Context;
import android.os.Bundle;

class PushBundleThread extends Thread {
	final PushReceiver receiver;
	private final Context context;
	private final Bundle extras;

	PushBundleThread(PushReceiver receiver, Context context, Bundle extras) {
		this.receiver = receiver;
		this.context = context;
		this.extras = extras;
	}

	@Override
	public void run() {
		receiver.dispatchPushBundle(context, extras);
	}
}
