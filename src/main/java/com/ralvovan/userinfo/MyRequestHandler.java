/*
 * Routes messages for MyRequestActivity. Code 218 hides loading and passes the response on,
 * 200–202 show the error text, and 195 or 196 also open login; no refresh is finished here.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

//消息处理
class MyRequestHandler extends Handler {
	final MyRequestActivity activity;

	MyRequestHandler(final MyRequestActivity myRequestActivity) {
		super();
		this.activity = myRequestActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 218:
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
		default:
			break;
		}
	}
}
