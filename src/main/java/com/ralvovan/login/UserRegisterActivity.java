/*
 * Registration screen with phone, password, user name, SMS code and a terms checkbox. The code
 * button checks the phone, posts a register SMS request and starts a 60 second countdown. The
 * register button runs the full checks and posts all four fields. Replies go to RegisterHandler,
 * and onDestroy cancels the timer so it stops ticking once the screen is gone.
 */
package com.ralvovan.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvovan.android.liuxuebang.BrowserActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.InputValidator;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.util.InputTextWatcher;
import com.ralvovan.view.SmsCountDownTimer;

import java.util.HashMap;

public class UserRegisterActivity extends BaseActivity {

	private EditText phoneInput;
	private EditText passwordInput;
	private EditText nameInput;
	private EditText codeInput = null; // 验证码

	private Button testifyButton;
	private Button registerButton;

	private SmsCountDownTimer countDownTimer;

	private CheckBox agreementCheck;
	
	HashMap params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		findViews();
		// findViews must run first: initViews hands testifyButton to the timer, and setListeners
		// attaches to views that would otherwise still be null.
		initViews();

	}

	private void initViews() {
		// One timer is made per screen and started again for each SMS request; the phone login
		// screen instead builds a new one on every tap.
		countDownTimer = new SmsCountDownTimer(60 * 1000,
				1000, testifyButton);
		setListeners();
		initHandler();
	}

	/**
	 * Checks run in form order and the first failure wins: phone format, password by
	 * InputValidator, non-blank code, non-blank name, then the terms box. Example: a valid phone
	 * and password with an empty code and an empty name reports only the code.
	 */
	private boolean validateRegisterInput() {
		if (!InputValidator.isPhoneNumber(phoneInput
				.getText().toString().trim())) {
			this.showConfirmDialog("注册失败", "手机号码不正确，请确认重填");
		} else if (!InputValidator.isValidPassword(passwordInput.getText()
				.toString())) {
			this.showConfirmDialog("注册失败", "密码长度不符，请确认重填");
		} else if (!InputValidator.isNotEmpty(codeInput.getText().toString()
				.trim())) {
			this.showConfirmDialog("注册失败", "验证码不能为空，请确认重填");
		} else if (!InputValidator.isNotEmpty(nameInput.getText().toString()
				.trim())) {
			this.showConfirmDialog("注册失败", "用户名不能为空，请确认重填");
		} else if (!agreementCheck.isChecked()) {
			this.showConfirmDialog("注册失败", "请认真阅读《学途服务条款》");
		} else {
			return true;
		}
		return false;
	}

	private boolean validatePhone() {
		if (!InputValidator.isPhoneNumber(phoneInput
				.getText().toString().trim())) {
			this.showConfirmDialog("获取验证码失败", "手机号码不正确，请确认重填");
		} else {
			return true;
		}
		return false;
	}

	private void setListeners() {
		this.findViewById(R.id.view_back).setOnClickListener(this);
		testifyButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		this.findViewById(R.id.service).setOnClickListener(this);
		passwordInput.addTextChangedListener(new InputTextWatcher(
				passwordInput));
	}

	private void findViews() {
		phoneInput = (EditText) this.findViewById(R.id.nickname);
		passwordInput = (EditText) this.findViewById(R.id.setpassword);
		nameInput = (EditText) this.findViewById(R.id.setname);
		codeInput = (EditText) this.findViewById(R.id.testify);
		agreementCheck = (CheckBox) this.findViewById(R.id.btn_choose);
		testifyButton = (Button) this.findViewById(R.id.btn_testify);
		registerButton = (Button) this.findViewById(R.id.btn_register);
		this.setCurrentEditText(phoneInput);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new RegisterHandler(this);
	}

	private void register() {
		if (validateRegisterInput()) {
			this.showLoading();
			if(params == null) {
				params = new HashMap();
			}
			params.clear();
			ApiRequest apiRequest = new ApiRequest(handler, params);
			apiRequest.setRequestCode(203);
			HashMap data = new HashMap();
			// Name, phone and code are trimmed; the password is sent as typed, which matches how
			// it was validated.
			data.put("user_name", nameInput.getText().toString().trim());
			data.put("password", passwordInput.getText().toString());
			data.put("user_phone", phoneInput.getText().toString().trim());
			data.put("code", codeInput.getText().toString().trim());
			
			RequestClient.postAsync(getApplicationContext(), "https://api.portal.example/account/api/register_process/", data, apiRequest);
		}		
	}
	

	private void requestSms() {
		if (validatePhone()) {
			if(params == null) {
				params = new HashMap();
			}
			params.clear();
			ApiRequest apiRequest = new ApiRequest(handler, params);
			apiRequest.setRequestCode(204);
			HashMap data = new HashMap();
			// Here the phone goes under user_phone to a different send endpoint; the login and
			// recovery screens send it as account.
			data.put("user_phone", phoneInput.getText().toString().trim());
			data.put("pollcode_type", "register");
			RequestClient.postAsync(getApplicationContext(), "https://api.portal.example/account/api/send_sms/", data, apiRequest);
			// The countdown starts only after a valid phone and the post call, so a bad number
			// leaves the button usable.
			countDownTimer.start();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_testify:
			requestSms();
			break;
		case R.id.service:
			// Opens the terms page in BrowserActivity; the page address travels in the access_url
			// extra.
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("access_url", "http://api.portal.example/m/client/servies/");
			startActivity(intent);
			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.view_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would update the button after the screen is gone; setting
		// the field to null makes a repeated call do nothing.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

}
