/*
 * Dispatches result messages for the counselor's success-case screen. Code 242 hides loading and
 * calls showCases, and codes 200 to 202 show the error text and finish the refresh with status 1.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 和网络请求、缓存处理相关的handler
 */
@SuppressLint("HandlerLeak")
class CounselorMoreSuccessCaseHandler extends Handler {

	final CounselorMoreSuccessCaseActivity activity;

	CounselorMoreSuccessCaseHandler(CounselorMoreSuccessCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String error;
		switch (msg.what) {
			case 242:
				activity.hideLoading();
				// showCases receives nothing from the message; msg.obj is not read for this code.
				activity.showCases();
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
