/*
 * Drives EditUserPageActivity from messages. Code 253 parses loaded user info, 246 follows a
 * successful edit, and 256 only hides loading. Error codes show a toast, and 195 or 196 also open
 * login. Codes 0, 1 and 2 each set the gender label, the gender code in userInfo and the displayed
 * text together.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.android.liuxuebang.R;

//消息
class EditUserPageHandler extends Handler{
	final EditUserPageActivity activity;

	EditUserPageHandler(final EditUserPageActivity editUserPageActivity) {
		super();
		this.activity = editUserPageActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 253:                          //解析获取用户信息详情
			activity.hideLoading();
			activity.parseUserInfo();
			break;
		case 246:
			activity.showToast(R.string.edit_success);
			// After a successful edit the new avatar file is kept and the profile reloaded.
			activity.finalizeAvatarFile();
			activity.loadProfile();
			break;
		case 256:
			activity.hideLoading();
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
		// Mapping: 0 gives label 男 and code "1", 1 gives 女 and "2", and 2 gives 保密 and "3"; the
		// label is also kept in genderHint.
		case 0:
			activity.genderHint = "男";
			activity.userInfo.setGender("1");
			activity.layoutUsersex.setTextContent(activity.genderHint);
			break;
		case 1:
			activity.genderHint = "女";
			activity.userInfo.setGender("2");
			activity.layoutUsersex.setTextContent(activity.genderHint);
			break;
		case 2:
			activity.genderHint = "保密";
			activity.userInfo.setGender("3");
			activity.layoutUsersex.setTextContent(activity.genderHint);
			break;
		default:
			break;
		}
	}
}
