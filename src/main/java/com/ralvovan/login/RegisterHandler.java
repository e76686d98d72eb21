/*
 * Handles registration result codes for UserRegisterActivity on the UI thread. Unlike the other
 * login handlers, failures are shown as a toast. On code 203 it reports the new account's uid to
 * the analytics library, shows a success message and closes the screen.
 */
package com.ralvovan.login;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

class RegisterHandler extends Handler{
	final UserRegisterActivity activity;
	RegisterHandler(UserRegisterActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
		case 201:
		case 202:// 请求失败，显示错误信息
			activity.hideLoading();
			String errorMessage = msg.getData().getString("errorMessage");
			activity.showToast(errorMessage);
			break;
		case 204:// 发送验证码成功，提示给用户
			activity.showToast("获取验证码成功");
			break;
		case 203:// 注册成功，
			// The uid comes from the account map in activity.params, not from the message itself.
			HashMap<String, Object> account = JsonUtils.getMap(activity.params,
					"account");
			// 上报注册成功的用户 uid
			com.umeng.analytics.MobclickAgent.onProfileSignIn(JsonUtils.getString(account, "uid"));
			activity.hideLoading();
			activity.showToast("恭喜您,注册成功");
			// 页面返回
			activity.finish();
			break;
		default:
			break;
		}
	}
}
