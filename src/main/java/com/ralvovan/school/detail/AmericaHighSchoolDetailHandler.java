/*
 * Turns message codes into updates on an AmericaHighSchoolDetailActivity. Codes 195 to 202 hide
 * loading and toast the bundle's errorMessage, and 195 and 196 also open login. Code 229 sets the
 * follow button from the activity's focusTopicResult, and 239 does so from its focusCheckResult.
 * Code 270 confirms a submitted question. The handler holds the activity for its whole life and
 * calls its methods directly on the handler's thread.
 */
package com.ralvovan.school.detail;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

/**
 * Same message-code handling as the other detail handlers; 207 hands msg.obj to
 * parseQuestionAnswer and then binds the question list.
 */
class AmericaHighSchoolDetailHandler extends Handler {
	final AmericaHighSchoolDetailActivity activity;
	AmericaHighSchoolDetailHandler (final AmericaHighSchoolDetailActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 195: 
		case 196: {
			activity.hideLoading();
			String errorMessage = msg.getData().getString("errorMessage");;
			activity.showToast(errorMessage);
			activity.gotoLogin();
			break;
		}
		case 200: 
		case 201:
		case 202: {
			activity.hideLoading();
			String errorMessage = msg.getData().getString("errorMessage");;
			activity.showToast(errorMessage);
			break;
		}
		case 207: {
			activity.parseQuestionAnswer(msg.obj);
			activity.bindQuestionAnswer();
			activity.hideLoading();
			break;
		}
		case 229: {
			// focus_topic is read as a raw value and converted to a map. A type of remove or add
			// picks both the button label and the toast; any other type only hides loading.
			HashMap map = JsonUtils.toMap(JsonUtils.getValue(activity.focusTopicResult, "focus_topic"));
			String type = JsonUtils.getString(map, "type");
			if("remove".equals(type)){
				activity.submitButton.setText("关注");
				activity.showToast("取消成功");
			}else if("add".equals(type)){
				activity.submitButton.setText("已关注");
				activity.showToast("关注成功");
			}
			activity.hideLoading();
			break;
		}
		case 239: {
			// check_focus is read the same way. A focus_status of exactly "0" shows the unfollowed
			// label, and any other value shows the followed one. No loading indicator is hidden on
			// this path.
			HashMap map = JsonUtils.toMap(JsonUtils.getValue(activity.focusCheckResult, "check_focus"));
			String focus = JsonUtils.getString(map, "focus_status");
			if("0".equals(focus)){
				activity.submitButton.setText("关注");;
			}else{
				activity.submitButton.setText("已关注");
			}
			break;
		}
		// The toast for 270 uses a fixed string resource, not a server message.
		case 270: {
			activity.showToast(R.string.school_detail_ask_success);
			activity.hideLoading();
			break;
		}
		// 267 shows the school data, then hides the loading indicator.
		case 267: {
			activity.onSchoolDataLoaded();
			activity.hideLoading();
			break;
		}
		}
	}
}
