/*
 * Dispatches result messages for the counselor's services screen. Code 241 passes msg.obj to
 * loadServices, and codes 200 to 202 show the error text and finish the refresh with status 1.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 和网络请求、缓存处理相关的handler
 */
@SuppressLint("HandlerLeak")
class CounselorMoreServiceHandler extends Handler {

	final CounselorMoreServiceActivity activity;

	CounselorMoreServiceHandler(CounselorMoreServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String error;
		// Codes not listed here have no effect beyond the base Handler call above.
		switch (msg.what) {
			case 241:
				activity.hideLoading();
				activity.loadServices(msg.obj);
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
