/*
 * Routes results of the case-list request: 242 hides loading and renders the cases, while 200, 201
 * and 202 hide loading, toast the errorMessage from the message data and end the pull with the
 * failure result.
 */
package com.ralvovan.successcase;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 成功案例列表请求的结果处理：242 显示案例
 */
@SuppressLint("HandlerLeak")
class SuccessCaseListHandler extends Handler {

	final SuccessCaseListAcitivity activity;

	SuccessCaseListHandler(SuccessCaseListAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 242:
				activity.hideLoading();
				activity.showCases();
				break;
			case 200:
			case 201:
			case 202:
				activity.hideLoading();
				activity.showToast(msg.getData().getString("errorMessage"));
				activity.refreshLayout.finishRefresh(1);
				break;
		}
	}
}
