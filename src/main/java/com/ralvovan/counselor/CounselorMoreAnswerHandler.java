/*
 * Dispatches result messages for the counselor's more-answers screen. Code 219 hands msg.obj to
 * loadAnswers, 195 and 196 show the error and go to login, and 200 to 202 show the error and
 * finish the refresh with status 1.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 和网络请求、缓存处理相关的handler
 */
@SuppressLint("HandlerLeak")
class CounselorMoreAnswerHandler extends Handler {

	final CounselorMoreAnswerActivity activity;

	CounselorMoreAnswerHandler(CounselorMoreAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String error;
		switch (msg.what) {
			case 219:
				activity.hideLoading();
				// The message object is passed to loadAnswers untyped, after loading is hidden.
				activity.loadAnswers(msg.obj);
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
			case 202:
				activity.hideLoading();
				error = msg.getData().getString("errorMessage");
				activity.showToast(error);
				activity.refreshLayout.finishRefresh(1);
				break;
		}
	}
}
