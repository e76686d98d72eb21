/*
 * Handles result codes for phone login on the UI thread. Codes 200 to 202 show the error in a
 * dialog, and code 204 shows a toast. On code 257 it takes the account and the first education
 * entry from activity.params and saves them, together with the whole response, to UserSession. It
 * then starts fetching study plans and closes the activity with a result.
 */
package com.ralvovan.login;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.StudyPlanManager;
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

class PhoneLoginHandler extends Handler{
	final UserPhoneLoginActivity activity;
	PhoneLoginHandler(UserPhoneLoginActivity activity){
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
		activity.showToast("获取验证码成功");

		break;
	case 257:// 登陆成功
		activity.showToast("登录成功");
		// 判断教育经历的数量(教育经历 有可能为0个或多个) 以及一开始的教育经历默认为第一个
		ArrayList<HashMap<String, Object>> educationList = JsonUtils
				.getList(activity.params,
						"education_experience_list");
		HashMap<String, Object> account = JsonUtils.getMap(activity.params,
				"account");
		HashMap<String, Object> experience = null;
		// A missing or empty education list leaves experience null, so saveUserInfo receives null
		// for users with no education entries.
		if (educationList != null && educationList.size() != 0) {
			experience = educationList.get(0);
		}
		// 设置当前用户登录的信息
		UserSession.saveUserInfo(account, experience);
		UserSession
				.saveLoginData(activity.params);
		activity.hideLoading();
		StudyPlanManager planManager = new StudyPlanManager();
		planManager.fetchStudyPlans();
		activity.finishWithResult();
		break;

	default:
		break;
	}
}
}
