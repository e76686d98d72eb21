/*
 * Books a consultation with one advisor. reserve checks login, rejects counselors, asks a user
 * without a phone to bind one through PhoneVerifyDialog, and otherwise submits directly.
 * submitReservation posts the request, and ReserveHandler reports the result.
 */
package com.ralvovan.notify;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.ralvovan.session.UserSession;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;

public class ReserveAdvisor {
	BaseActivity activity = null;
	private Handler handler = null;
	private String advisorUid = null;
	private HashMap params = null;
	String verifyCode = null;
	String phone = null;
	
	public ReserveAdvisor(BaseActivity activity,String advisorUid){
		this.activity = activity;
		this.advisorUid = advisorUid;
		initHandler();
	}
	
	public void reserve(){
		// Records an analytics event on every call, before any check.
		com.umeng.analytics.MobclickAgent.onEvent(activity, "click_reserve");
		// When checkLogin returns false, nothing more happens here.
		if(!this.activity.checkLogin()){			
		}else if(UserSession.getUserInfo().isCounselor()){
			this.activity.showToast("您是顾问，无法预约");
		}else  if(TextUtils.isEmpty(UserSession.getUserInfo().getPhone())){
			PhoneVerifyDialog verifyDialog = new PhoneVerifyDialog(this.activity);
			//绑定手机
			verifyDialog.setListener(new ReserveVerifiedListener(this));
			verifyDialog.show();
		}else{
			submitReservation();
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private void initHandler(){
		this.handler = new ReserveHandler(this);
	}
	//提交预约
	public void submitReservation(){
		this.activity.showLoading();
		if(this.params == null){
			this.params = new HashMap();
		}
		this.params.clear();
		// The params field only collects the response; the local params built next is the request
		// body.
		ApiRequest request = new ApiRequest(handler, this.params);
		request.setRequestCode(235);
		HashMap params = new HashMap();
		params.put("advisor_uid", this.advisorUid);
		// phone and verifyCode are sent only when the user still needs phone binding; otherwise
		// they are not used here.
		if(UserSession.getUserInfo().needsPhoneBinding()){
			params.put("user_phone", this.phone);
			params.put("code", this.verifyCode);
		}
		RequestClient.postAsync(this.activity.getApplicationContext(),
				"http://api.app.example/account/api/subscribe_customer_insert/", params, request);
	}
	
	final void showSuccess(){
		this.activity.showToast("预约成功");
	}
}
