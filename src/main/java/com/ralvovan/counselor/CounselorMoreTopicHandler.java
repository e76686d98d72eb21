/*
 * Dispatches result messages for the counselor's topic screen. Code 243 passes msg.obj to
 * loadTopics, 195 and 196 show the error and go to login, and 200 to 202 only show the error text.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 和网络请求、缓存处理相关的handler
 */
@SuppressLint("HandlerLeak")
class CounselorMoreTopicHandler extends Handler {

	final CounselorMoreTopicActivity activity;

	CounselorMoreTopicHandler(CounselorMoreTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String error;
		switch (msg.what) {
			case 243:
				activity.hideLoading();
				activity.loadTopics(msg.obj);
				break;
			case 195:
			case 196:
				activity.hideLoading();
				error = msg.getData().getString("errorMessage");
				activity.showToast(error);
				activity.gotoLogin();
				break;
			case 200:
			case 201:
			// Unlike the answer and service handlers, these error codes leave the refresh layout
			// untouched.
			case 202:
				activity.hideLoading();
				error = msg.getData().getString("errorMessage");
				activity.showToast(error);
				break;
		}
	}
}
