/*
 * SMS-code login screen, which UserLoginActivity starts for a result. The code button checks the
 * phone, builds a fresh 60 second countdown and requests a login SMS. The login button checks the
 * phone and code and posts them with the push client id. Replies go to PhoneLoginHandler.
 * finishWithResult sets RESULT_OK, so the login screen closes too.
 */
package com.ralvovan.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.InputValidator;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.SmsCountDownTimer;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class UserPhoneLoginActivity extends BaseActivity {

	private Button testifyButton, loginButton;
	private EditText phoneInput, codeInput;
	private SmsCountDownTimer countDownTimer;
	
	/**
	 * Reply map reused and cleared before each post; package-visible, as in UserLoginActivity,
	 * where the handler reads it.
	 */
	HashMap params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_phone_login);

		findViews();
		setListeners();
		// Although this runs after the listeners are set, taps only arrive after onCreate returns,
		// so handler is set before login or requestSms can use it.
		initHandler();
	}

	private void initHandler() {
		handler = new PhoneLoginHandler(this);
	}

	private void setListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		testifyButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}
	
	private void findViews() {
		testifyButton = (Button) findViewById(R.id.btn_testify);
		loginButton = (Button) findViewById(R.id.btn_phone_login);
		phoneInput = (EditText) findViewById(R.id.nickname);
		codeInput = (EditText) findViewById(R.id.testify);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_testify:
			startCountDown();
			break;
		case R.id.btn_phone_login:
			login();
			break;
		case R.id.view_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void login() {
		if (validateLoginInput()) {
			showLoading();
			if(params == null) {
				params = new HashMap();
			}
			params.clear();
			ApiRequest apiRequest = new ApiRequest(handler, params);
			// 257 is the code the handler sees for the login reply; SMS requests from this screen
			// use 204.
			apiRequest.setRequestCode(257);
			HashMap data = new HashMap();
			data.put("user_phone", phoneInput.getText().toString().trim());
			data.put("code", codeInput.getText().toString());
			data.put("cid", PushManager.getInstance().getClientid(getApplicationContext()));
			// Unlike password login, this request sends the phone under user_phone and also names
			// the platform.
			data.put("platform", "android");
			RequestClient.postAsync(getApplicationContext(), "https://api.portal.example/account/api/login_process_by_phone/", data, apiRequest);
		}
	}

	/**
	 * 验证输入的内容是否正常
	 */
	private boolean validateLoginInput() {
		if (!InputValidator.isPhoneNumber(phoneInput
				.getText().toString().trim())) {
			// The timer is only built when a code is first requested, so it may still be null
			// here. A refused login stops it and makes the code button usable again.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer.onFinish();
			}
			this.showConfirmDialog("注册失败", "手机号码不正确，请确认重填");
		} else if (!InputValidator.isNotEmpty(codeInput.getText().toString().trim())) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer.onFinish();
			}
			this.showConfirmDialog("注册失败", "验证码不能为空，请确认重填");
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Phone-only check used before an SMS request; it has its own dialog title and does not touch
	 * the timer.
	 */
	private boolean validatePhone() {
		if (!InputValidator.isPhoneNumber(phoneInput
				.getText().toString().trim())) {
			this.showConfirmDialog("获取验证码失败", "手机号码不正确，请确认重填");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Sets RESULT_OK before finishing; UserLoginActivity closes itself when it gets this result
	 * for request code 110.
	 */
	final void finishWithResult() {
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	private void startCountDown() {
		// A new timer is built on every tap; the previous one is cancelled first.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Built without being started. requestSms starts it only after the phone passes, so a bad
		// number leaves a new idle timer.
		countDownTimer = new SmsCountDownTimer(60 * 1000,
				1000, testifyButton);
		requestSms();
	}

	private void requestSms() {
		if (validatePhone()) {
			// The countdown starts before the post here, while the register screen starts it
			// after.
			countDownTimer.start();
			if(params == null) {
				params = new HashMap();
			}
			params.clear();
			ApiRequest apiRequest = new ApiRequest(handler, params);
			apiRequest.setRequestCode(204);
			HashMap data = new HashMap();
			data.put("account", phoneInput.getText().toString().trim());
			data.put("pollcode_type", "login");
			RequestClient.postAsync(getApplicationContext(), "https://api.portal.example/account/api/send_sms_to_user/", data, apiRequest);
		}
	}

}
