/*
 * Dispatches each message code to the AmericaCollegeDetailActivity it holds. Error codes end
 * loading and toast the bundle's errorMessage. Success codes bind question answers, update the
 * follow button, confirm a question or show the loaded college. Codes 229 and 239 read the
 * activity's focusResult and checkFocusResult rather than the message, so those fields must
 * already hold the response when the message is handled.
 */
package com.ralvovan.school.detail;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

class AmericaCollegeDetailHandler extends Handler {
	final AmericaCollegeDetailActivity activity;
	AmericaCollegeDetailHandler(AmericaCollegeDetailActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String errorMessage = msg.getData().getString("errorMessage");
		switch (msg.what) {
		// Codes 195 and 196 hide loading and toast the bundle's message like 200 to 202, then also
		// send the user to login.
		case 195: 
		case 196: {
			activity.hideLoading();
			errorMessage = msg.getData().getString("errorMessage");;
			activity.showToast(errorMessage);
			activity.gotoLogin();
			break;
		}
		case 200: 
		case 201:
		case 202: {
			activity.hideLoading();
			activity.showToast(errorMessage);
			break;
		}
		// The question data arrives in msg.obj and is parsed and shown before the loading
		// indicator is hidden.
		case 207: {
			activity.parseQuestionAnswer(msg.obj);
			activity.showQuestionAnswer();
			activity.hideLoading();
			break;
		}
		case 229: {
			// The focus_topic value becomes a map whose type decides the label. Remove restores
			// the unfollowed label and add sets the followed one; any other type changes no label
			// but still hides loading.
			HashMap map = JsonUtils.toMap(JsonUtils.getValue(activity.focusResult, "focus_topic"));
			String type = JsonUtils.getString(map, "type");
			if("remove".equals(type)){
				activity.submitView.setText("关注");
				activity.showToast("取消成功");
			}else if("add".equals(type)){
				activity.submitView.setText("已关注");
				activity.showToast("关注成功");
			}
			activity.hideLoading();
			break;
		}
		case 239: {
			HashMap map = JsonUtils.getMap(activity.checkFocusResult, "check_focus");
			String focus = JsonUtils.getString(map, "focus_status");
			// Only the exact string "0" shows the unfollowed label; any other status shows the
			// followed one, and this branch leaves the loading indicator as it is.
			if("0".equals(focus)){
				activity.submitView.setText("关注");;
			}else{
				activity.submitView.setText("已关注");
			}
			break;
		}
		case 270: {
			activity.showToast(R.string.school_detail_ask_success);
			activity.hideLoading();
			break;
		}
		case 267: {
			activity.onCollegeDetailLoaded();
			activity.hideLoading();
			break;
		}
		}
	}
}
