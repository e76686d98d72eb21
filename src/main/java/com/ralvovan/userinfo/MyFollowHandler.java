/*
 * Routes messages for MyFollowActivity. Codes 228, 222 and 223 hide loading and pass friend,
 * question and topic responses to their own handlers. Code 197 loads a requested page, and errors
 * are reported to every entry in fragments.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

//消息处理
class MyFollowHandler extends Handler {

	final MyFollowActivity activity;

	MyFollowHandler(final MyFollowActivity myFollowActivity) {
		super();
		this.activity = myFollowActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 228:
			activity.hideLoading();
			activity.handleFriendsResponse(msg.obj);
			break;
		case 222:
			activity.hideLoading();
			activity.handleQuestionsResponse(msg.obj);
			break;
		case 223:
			activity.hideLoading();
			activity.handleTopicsResponse(msg.obj);
			break;
		case 197:
			// arg1 becomes the page to load, and msg.obj names the requester; any other value,
			// null included, loads friends.
			activity.page = msg.arg1;
			if ("FollowByTopicFragment".equals(msg.obj)) {
				activity.loadTopics(false);
			}else if ("FollowByQuestionFragment".equals(msg.obj)) {
				activity.loadQuestions(false);
			}else {
				activity.loadFriends(false);
			}
			break;
		case 200:
		case 201:
		case 202:
			activity.hideLoading();
			activity.showToast(msg.getData().getString("errorMessage"));
			// Every fragment gets onDataError(null), not only the one whose request failed.
			for (int i = 0; i < activity.fragments.length; i++) {
				activity.fragments[i].onDataError(null);
			}
			break;
		case 195:
		case 196:
			activity.hideLoading();
			activity.showToast(msg.getData().getString("errorMessage"));
			activity.gotoLogin();
			break;
		default:
			break;
		}
	}
}
