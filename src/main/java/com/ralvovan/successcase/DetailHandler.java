/*
 * Dispatches request results to CaseDetailActivity by msg.what: 280 hides loading and shows the
 * detail, 278 fills the same-offer list without touching the loading view, and 200 to 202 hide
 * loading and toast the bundled errorMessage; other codes are ignored.
 */
package com.ralvovan.successcase;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 案例详情页的请求结果：280 案例详情，278 相同录取的案例
 */
@SuppressLint("HandlerLeak")
class DetailHandler extends Handler {

	final CaseDetailActivity activity;

	DetailHandler(CaseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 280:
				activity.hideLoading();
				activity.onDetailLoaded();
				break;
			case 278:
				activity.onAdmissionListLoaded();
				break;
			case 200:
			case 201:
			case 202:
				activity.hideLoading();
				activity.showToast(msg.getData().getString("errorMessage"));
				break;
		}
	}
}
