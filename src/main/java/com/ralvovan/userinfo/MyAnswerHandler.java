/*
 * Routes messages for MyAnswerActivity. Code 219 hides loading and passes the answer data on,
 * 200–202 show the error and end the refresh with 1, and 195 and 196 show the error and open
 * login.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理
 */
class MyAnswerHandler extends Handler{
	final MyAnswerActivity activity;

	MyAnswerHandler(final MyAnswerActivity myAnswerActivity) {
		super();
		this.activity = myAnswerActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 219:                  //加载数据
			activity.hideLoading();
			activity.handleAnswerResponse(msg.obj);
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
