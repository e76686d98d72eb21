/*
 * Handles password-reset result codes for UserResetPasswordActivity. Codes 200 to 202 hide loading
 * and show the errorMessage extra in a dialog, code 259 moves to the finish step, and any other
 * code is ignored.
 */
package com.ralvovan.login;

import android.os.Handler;
import android.os.Message;

class ResetPasswordHandler extends Handler{
	final UserResetPasswordActivity activity;
	ResetPasswordHandler(UserResetPasswordActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 200:
		case 201:
		case 202:// 请求失败，显示错误信息
			activity.hideLoading();
			String errorMessage = msg.getData().getString("errorMessage");
			activity.showMessageDialog(errorMessage);
			break;
		case 259:// 密码修改成功
			activity.hideLoading();
			activity.goToFinish();
			break;
		default:
			break;
		}
	}

}
