/*
 * Groups actions on one user: following through the API, opening the profile, chat or login
 * screens, and showing choice dialogs. followUser's ApiRequest posts to the handler made by
 * initHandler, and that handler's code 236 calls handleFollowResult. handleFollowResult updates
 * userInfo from responseData and notifies the activity. Choice results flow the other way:
 * SexChoiceListener calls sendMessage, which posts the choice index to the caller's resultHandler.
 */
package com.ralvovan.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.counselor.CounselorInfoActivity;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.login.UserLoginActivity;
import com.ralvovan.userinfo.NewsSixinChatActivity;
import com.ralvovan.userinfo.StudentInfoActivity;
import com.ralvovan.util.DialogUtils;

import java.util.HashMap;

public class UserActions {
	Activity activity;
	/**
	 * Stays an empty UserInfo when the constructor taking a result handler is used.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * Null until initHandler runs; followUser needs it set first, as initAndFollow does.
	 */
	private Handler handler;
	/**
	 * Set only by the constructor that takes it; sendMessage posts to it.
	 */
	private Handler resultHandler;
	private HashMap responseData = new HashMap();

	public UserActions(Activity activity, Handler resultHandler) {
		this.activity = activity;
		this.resultHandler = resultHandler;
	}

	public UserActions(Activity activity, UserInfo userInfo) {
		this.activity = activity;
		this.userInfo = userInfo;
	}

	public void followUser() {
		ApiRequest apiRequest = new ApiRequest(handler, responseData);
		apiRequest.setRequestCode(236);
		HashMap params = new HashMap();
		params.put("uid", userInfo.getUid());
		RequestClient.postAsync(activity.getApplicationContext(),
				"http://api.appserver.example/follow/api/follow_people/", params, apiRequest);
	}

	public void initAndFollow() {
		this.initHandler();
		this.followUser();
	}

	@SuppressLint("HandlerLeak")
	public void initHandler() {
		handler = new UserActionHandler(this);
	}

	final void handleFollowResult() {
		String dataJson = JsonUtils.getString(responseData, "follow_people");
		HashMap data = JsonUtils.toMap(dataJson);
		// Type add sets the follow flag to "1", remove sets "0", and any other value leaves it
		// unchanged. The activity is notified either way and must be a BaseActivity.
		String type  = JsonUtils.getString(data, "type");
		if ("add".equalsIgnoreCase(type)) {
			userInfo.setFollowCheck("1");
		} else if("remove".equalsIgnoreCase(type)) {
			userInfo.setFollowCheck("0");
		}
		
		((BaseActivity)activity).onDataLoaded();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void showSexDialog() {
		DialogUtils.showChoiceDialog(activity, "性别",
				activity.getResources().getStringArray(R.array.array_choose_sex), null, 
				new SexChoiceListener(this)
		);
	}
	
	public void openLogin() {
		Intent intent = new Intent(activity, UserLoginActivity.class);
		activity.startActivity(intent);
	}
	public void openProfile() {
		com.umeng.analytics.MobclickAgent.onEvent(activity, "click_user_avatar");

		// Counselors open CounselorInfoActivity and everyone else StudentInfoActivity; both
		// receive the uid as id plus the name.
		Class cls = userInfo.isCounselor() ?  CounselorInfoActivity.class : StudentInfoActivity.class;
		Intent profileIntent = new Intent(activity, cls);
		profileIntent.putExtra("id", userInfo.getUid());
		profileIntent.putExtra("name", userInfo.getName());
		activity.startActivity(profileIntent);
	}
	public static void openProfileFromContext(Context context, UserInfo userInfo) {
		com.umeng.analytics.MobclickAgent.onEvent(context, "click_user_avatar");

		Class cls = userInfo.isCounselor() ?  CounselorInfoActivity.class : StudentInfoActivity.class;
		Intent profileIntent = new Intent(context, cls);
		profileIntent.putExtra("id", userInfo.getUid());
		profileIntent.putExtra("name", userInfo.getName());
		context.startActivity(profileIntent);
	}
	
	public static void showSexPicker(Activity activity, DialogUtils.ChoiceListener choiceListener) {
		DialogUtils.showChoiceDialog(activity, "性别",
				activity.getResources().getStringArray(R.array.array_choose_sex),
				null,choiceListener);
	}

	public static void showChoicePicker(Activity activity, String title, int arrayId,
			DialogUtils.ChoiceListener choiceListener) {
		DialogUtils.showChoiceDialog(activity, title,
				activity.getResources().getStringArray(arrayId),
				null,choiceListener);
	}
	
	
	public void openChat() {
		Intent intent = new Intent(activity, NewsSixinChatActivity.class);
		intent.putExtra("user_name", userInfo.getName());
		// No chat opens without a uid; otherwise the result comes back under request code 103.
		if (TextUtils.isEmpty(userInfo.getUid())) {
			Toast.makeText(activity, "匿名用户，无法私信", Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("uid", userInfo.getUid());
			activity.startActivityForResult(intent, 103);
		}
	}

	/**
	 * The choice index becomes the message's what code on the result handler.
	 */
	final void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		resultHandler.sendMessage(msg);
	}

}
