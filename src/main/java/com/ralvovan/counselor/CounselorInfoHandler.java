/*
 * Dispatches result messages for the counselor detail screen by code. One code refreshes the
 * views, one completes the reservation through onReserveSuccess, and one shows cases. Error codes
 * show a toast, and two of them also go to login; unlisted codes do nothing.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.ralvovan.session.UserSession;

/**
 * 和网络请求、缓存处理相关的handler
 */
@SuppressLint("HandlerLeak")
class CounselorInfoHandler extends Handler {

	final CounselorInfoActivity activity;

	CounselorInfoHandler(CounselorInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String error;
		switch (msg.what) {
			case 215:
				activity.hideLoading();
				activity.refreshViews();
				break;
			case 235:
				activity.hideLoading();
				// The phone set by CounselorInfoCallback is copied onto the session user only when
				// someone is logged in and a phone was actually stored.
				if (UserSession.isLoggedIn() && activity.reservePhone != null)
					UserSession.getUserInfo().setPhone(activity.reservePhone);
				activity.onReserveSuccess();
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
				break;
			case 278:
				// The cases are shown first, and the ScrollView is then returned to the top.
				activity.showCases();
				// 将ScrollView滚动回顶部
				activity.scrollView.smoothScrollTo(0, 0);
				activity.hideLoading();
				break;
		}
	}
}
