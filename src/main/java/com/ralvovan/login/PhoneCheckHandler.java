/*
 * Handles result codes for the phone-verification flow on the UI thread and updates
 * UserPhoneCheckActivity. Codes 200 to 202 hide the loading indicator and show the message's
 * errorMessage extra in a dialog. Code 204 records the account uid, and code 258 stores the pass
 * code and moves on to resetting the password. Both success cases read the parsed response from
 * activity.params rather than from the message, so that field must hold the latest response when
 * the message is handled.
 */
package com.ralvovan.login;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

class PhoneCheckHandler extends Handler{
	final UserPhoneCheckActivity activity;
	PhoneCheckHandler(UserPhoneCheckActivity activity){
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
		case 204:// 发送验证码成功，提示给用户
			HashMap<String, Object> account = JsonUtils
					.getMap(activity.params,"account");
			activity.uid = JsonUtils.getString(account, "uid");
			activity.showToast("获取验证码成功");
			break;
		case 258:// 验证码校验通过，取得 pass_code
			activity.hideLoading();
			HashMap<String, Object> verifiedAccount = JsonUtils.getMap(activity.params,
					"account");
			// passcode is assigned before navigating, so it is already set on the activity when
			// goToResetPassword runs.
			activity.passcode = JsonUtils.getString(verifiedAccount, "pass_code");
			activity.goToResetPassword();
			break;
		}
	}
}
