package com.ralvovan.notify;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers the unread-count reply back to its MessageCountManager; errors are ignored.
 */
class MessageCountHandler extends Handler {
	final MessageCountManager manager;

	MessageCountHandler(MessageCountManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 284:
			manager.saveCounts(msg.obj);
			break;
		}
	}
}
