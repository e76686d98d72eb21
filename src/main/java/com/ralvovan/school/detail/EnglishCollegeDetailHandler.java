/*
 * Maps message codes to actions on an EnglishCollegeDetailActivity. Error codes hide loading and
 * toast the bundle's errorMessage, with 195 and 196 also going to login. Code 207 parses and shows
 * questions from msg.obj. Codes 229 and 239 set the submit view's follow label from the activity's
 * focusTopicResponse and focusCheckResponse, which must already be filled when the message is
 * handled.
 */
package com.ralvovan.school.detail;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

class EnglishCollegeDetailHandler extends Handler {
	final EnglishCollegeDetailActivity activity;
	
	EnglishCollegeDetailHandler(EnglishCollegeDetailActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// These codes differ from 200 to 202 only in sending the user to login after the toast.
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
			activity.showQuestionAnswer();
			activity.hideLoading();
			break;
		}
		case 229: {
			// A type of remove restores the unfollowed label and add sets the followed one, each
			// with its own toast. Loading is hidden whatever the type.
			HashMap map = JsonUtils.toMap(JsonUtils.getValue(activity.focusTopicResponse, "focus_topic"));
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
			// Only the exact string "0" shows the unfollowed label; this path does not hide
			// loading.
			HashMap map = JsonUtils.toMap(JsonUtils.getValue(activity.focusCheckResponse, "check_focus"));
			String focus = JsonUtils.getString(map, "focus_status");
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
		// 267 shows the college data, then hides the loading indicator.
		case 267: {
			activity.onCollegeDetailLoaded();
			activity.hideLoading();
			break;
		}
		}
	}
}
