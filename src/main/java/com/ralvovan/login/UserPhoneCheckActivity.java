/*
 * Second step of password recovery. On creation it reads the account passed by UserCheckActivity,
 * starts a 60 second resend countdown and at once requests a recovery SMS. The next button posts
 * the entered code. Replies go to PhoneCheckHandler, and the package-visible goToResetPassword
 * forwards the uid and passcode fields to the reset screen.
 */
package com.ralvovan.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.SmsCountDownTimer;

import java.util.HashMap;

public class UserPhoneCheckActivity extends BaseActivity {

	private EditText nicknameView;
	private EditText codeInput;
	private Button testifyButton;
	private SmsCountDownTimer countDownTimer;
	private String nickname = null;
	
	/**
	 * Not assigned anywhere in this class; they are package-visible so other code in the package
	 * can fill them before goToResetPassword sends them as extras.
	 */
	String uid = null;
	String passcode = null;
	
	HashMap params = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_phone_testify);
		// Order matters: initViews sets nickname before requestSms sends it, and initHandler must
		// run before requestSms builds its ApiRequest.
		initViews();
		initHandler();
		requestSms();
		setListeners();
	}
	
	private void requestSms() {
		if(params == null) {
			params = new HashMap();
		}
		params.clear();
		ApiRequest apiRequest = new ApiRequest(handler, params);
		// Request code 204 is also used by the SMS requests of the phone login and register
		// screens.
		apiRequest.setRequestCode(204);
		HashMap data = new HashMap();
		data.put("account", nickname);
		// Phone login posts to the same send endpoint, but with the type "login".
		data.put("pollcode_type", "retrieve");
		
		RequestClient.postAsync(getApplicationContext(), "https://api.portal.example/account/api/send_sms_to_user/", data, apiRequest);
	}

	private void initHandler() {
		handler = new PhoneCheckHandler(this);
	}

	private void setListeners() {
		findViewById(R.id.btn_next_step).setOnClickListener(this);
		findViewById(R.id.view_back).setOnClickListener(this);
		testifyButton.setOnClickListener(this);
	}

	private void initViews() {
		nicknameView = (EditText) findViewById(R.id.nickname);
		testifyButton = (Button) findViewById(R.id.btn_testify);
		codeInput = (EditText) findViewById(R.id.testify);
		
		if (!TextUtils.isEmpty(this.getIntent().getExtras()
				.getString("user_nick"))) {
			nickname = this.getIntent().getExtras().getString("user_nick");
			nicknameView.setText(nickname);
		}

		// 60 000 ms in total with 1 000 ms ticks gives 60 ticks on the resend button.
		countDownTimer = new SmsCountDownTimer(60 * 1000, 1000, testifyButton);
		countDownTimer.start();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_next_step:
			verifyCode();
			break;
		case R.id.view_back:
			this.finish();
			break;
		case R.id.btn_testify:
			resendCode();
			break;

		default:
			break;
		}
	}

	private void resendCode() {
		// Resending restarts the countdown and repeats the same request that onCreate sent.
		countDownTimer.start();
		requestSms();
	}
	
	private void verifyCode() {
		// Only emptiness is checked here; the code itself is judged by the server reply under
		// request code 258.
		if(TextUtils.isEmpty(codeInput.getText().toString())){
			showMessageDialog("验证码不能为空");
		}else{
			if(params == null) {
				params = new HashMap();
			}
			params.clear();
			ApiRequest apiRequest = new ApiRequest(handler, params);
			apiRequest.setRequestCode(258);
			HashMap data = new HashMap();
			data.put("account", nickname);
			data.put("code", codeInput.getText().toString());
			RequestClient.postAsync(getApplicationContext(), "https://api.portal.example/account/api/verify_smscode_to/", data, apiRequest);
		}	
	}
	
	/**
	 * 跳转到重设密码
	 */
	final void goToResetPassword() {
		Intent intent = new Intent(this, UserResetPasswordActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("passcode", passcode);
		startActivity(intent);
	}

}
