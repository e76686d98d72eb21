/*
 * Routes messages for NewsSixinChatActivity. Code 237 hides loading and hands loaded messages on,
 * 238 follows a send, and error codes show a toast, with 195 or 196 also opening login.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

//消息
class SixinChatHandler extends Handler {

	final NewsSixinChatActivity activity;

	SixinChatHandler(final NewsSixinChatActivity newsSixinChatActivity) {
		super();
		this.activity = newsSixinChatActivity;
	}
	

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 237:
			activity.hideLoading();
			activity.handleResponse(msg.obj);
			break;
		case 200:
		case 201:
		case 202:
			activity.hideLoading();
			activity.showToast(msg.getData().getString("errorMessage"));
			break;
		case 195:
		case 196:
			activity.hideLoading();
			activity.showToast(msg.getData().getString("errorMessage"));
			activity.gotoLogin();
			break;
		case 238:
			// After a send, page is reset to 1 and reloaded before handleSendResult receives the
			// reply object.
			activity.page = 1;
			activity.loadMessages(false);
			activity.handleSendResult(msg.obj);
			break;
		default:
			break;
		}
	}
}
