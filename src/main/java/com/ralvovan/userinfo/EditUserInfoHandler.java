/*
 * Applies the results of the profile-detail edit to EditUserInfoDetailsActivity on the handler's
 * looper thread. Code 246 shows the success string and returns a result, and 250 returns a result
 * with no toast. Codes 200–202 only show the error text, and 195 or 196 also send the user to
 * login.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.android.liuxuebang.R;

//消息
class EditUserInfoHandler extends Handler {
	final EditUserInfoDetailsActivity activity;

	EditUserInfoHandler(final EditUserInfoDetailsActivity editUserInfoDetailsActivity) {
		super();
		this.activity = editUserInfoDetailsActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 246:                          //个人详细信息更新成功
			activity.hideLoading();
			activity.showToast(activity.getResources().getString(R.string.edit_success));
			activity.returnResult();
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
		case 250:
			activity.returnResult();
			break;
		default:
			break;
		}
	}
}
