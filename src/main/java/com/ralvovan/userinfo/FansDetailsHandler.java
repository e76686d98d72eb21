/*
 * Routes messages for NewsFensiDetailsActivity. Code 226 passes the response on and ends the
 * refresh with 0, and 200–202 show the error and end it with 1. Codes 195 or 196 show the error
 * and open login.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

//消息处理
class FansDetailsHandler extends Handler {
	final NewsFensiDetailsActivity activity;

	FansDetailsHandler(final NewsFensiDetailsActivity newsFensiDetailsActivity) {
		super();
		this.activity = newsFensiDetailsActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 226:
			// Unlike the error cases, this success path does not call hideLoading.
			activity.handleResponse(msg.obj);
			activity.refreshLayout.finishRefresh(0);
			break;
		case 200:
		case 201:
		case 202:
			activity.hideLoading();
			activity.showToast(msg.getData().getString("errorMessage"));
			activity.refreshLayout.finishRefresh(1);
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
