/*
 * Turns replies to the login request into UI steps on the activity it was built for. On success it
 * reads the params map that the activity handed to its ApiRequest, saves the session, starts a
 * study plan fetch and closes the screen. Codes 200 to 202 show the error text from the message
 * data and clear the session.
 */
package com.ralvovan.login;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.net.StudyPlanManager;
import com.ralvovan.session.UserSession;
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

class LoginHandler extends Handler {
	final UserLoginActivity activity;

	LoginHandler(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 205:
			activity.showToast("登录成功");
			ArrayList educationList = JsonUtils.getList(activity.params, "education_experience_list");
			HashMap education = null;
			// Only the first education entry is saved; null is passed on when the list is missing
			// or empty.
			if(educationList != null && educationList.size() != 0)
				education = (HashMap)educationList.get(0);
			UserSession.saveUserInfo(JsonUtils
					.getMap(activity.params, "account"), education);
			UserSession.saveLoginData(activity.params);
			StudyPlanManager studyPlanManager = new StudyPlanManager();
			studyPlanManager.fetchStudyPlans();
			activity.finish();
			break;
		case 200:
		case 201:
		case 202:
			activity.hideLoading();
			String errorMessage = msg.getData().getString("errorMessage");
			activity.showMessageDialog(errorMessage);
			UserSession.clear();
			break;
		}
	}

}
