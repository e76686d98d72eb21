/*
 * Password login screen. A tap on the login button validates the account and password, then posts
 * them with the device's push client id. LoginHandler handles the reply: it reads the shared
 * params map and finishes this activity on success. Other taps open registration, password
 * recovery or SMS login. The SMS login screen is started for a result so that a successful login
 * there also closes this one.
 */
package com.ralvovan.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.InputValidator;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;

public class UserLoginActivity extends BaseActivity {

	private TextView forgetPasswordView;
	private TextView phoneLoginView;
	private EditText nicknameInput;
	private EditText passwordInput;
	private Button loginButton;
	
	/**
	 * Map handed to each ApiRequest for the reply. It is package-visible because LoginHandler
	 * reads it, and it is reused across attempts.
	 */
	HashMap params = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			// 110 is the request code used by goToPhoneLogin, so only a successful phone login
			// closes this screen.
			case 110:
				this.finish(); //成功跳转后退出activity
				break;
			default:
				break;
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_login);
		initViews();
	}

	private void initViews() {
		findViews();
		setListeners();
		initHandler();
	}

	private void findViews() {
		loginButton = (Button) this.findViewById(R.id.btn_login);
		nicknameInput = (EditText) this.findViewById(R.id.user_nickname);
		passwordInput = (EditText) this.findViewById(R.id.user_passport);
		phoneLoginView = (TextView) this.findViewById(R.id.phone_login);
		forgetPasswordView = (TextView) this.findViewById(R.id.forget_password);
		this.setCurrentEditText(nicknameInput);
	}

	private void setListeners() {
		this.findViewById(R.id.text_view_submit).setOnClickListener(this);
		loginButton.setOnClickListener(this);
		phoneLoginView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		this.findViewById(R.id.view_back).setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Stored in the inherited handler field, which login() passes to ApiRequest, so this must
		// run before any login tap is handled.
		handler = new LoginHandler(this);
	}

	/**
	 * Checks run in order: account not blank, password accepted by InputValidator, then account
	 * shaped as a phone number or email. The first failure shows one dialog and returns false;
	 * true comes only when all three pass.
	 */
	private boolean validateInput() {
		if(TextUtils.isEmpty(nicknameInput.getText().toString().trim())){
			this.showConfirmDialog("登录失败", "登录项不能为空，请确认重填");
		}else if(!InputValidator.isValidPassword(passwordInput.getText().toString())){
			this.showConfirmDialog("登录失败", "密码长度不符，请确认重填");
		}else if(!InputValidator.isPhoneNumber(nicknameInput.getText().toString().trim()) &&
		!InputValidator.isEmail(nicknameInput.getText().toString().trim())){
			this.showConfirmDialog("登录失败", "用户名请填入手机或者邮箱格式");
		}else{
			return true;
		}
		return false;
	}
	
	private void login() {
		if(validateInput()){
			this.showLoading();
			if(params == null) {
				params = new HashMap();
			}
			// Clearing drops values left from an earlier attempt, so LoginHandler does not read
			// them again.
			params.clear();
			ApiRequest apiRequest = new ApiRequest(handler, params);
			apiRequest.setRequestCode(205);
			HashMap data = new HashMap();
			// The account is trimmed, as it was during validation; the password is sent exactly as
			// typed.
			data.put("account", nicknameInput.getText().toString().trim());
			data.put("password", passwordInput.getText().toString());
			data.put("cid", PushManager.getInstance().getClientid(getApplicationContext()));
			RequestClient.postAsync(getApplicationContext(), "https://api.portal.example/account/api/login_process/", data, apiRequest);
		}
	}

	private void goToRegister() {
		Intent intent = new Intent(this, UserRegisterActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_view_submit:
			goToRegister();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.forget_password:
			com.umeng.analytics.MobclickAgent
					.onEvent(this.getApplicationContext(), "click_forgetpassword");
			goToForgetPassword();
			break;
		case R.id.phone_login:
			goToPhoneLogin();
			break;
		case R.id.view_back:
			finish();
			break;

		default:
			break;
		}

	}

	private void goToForgetPassword() {
		// Password recovery starts at UserCheckActivity, which asks for the account first.
		Intent intent = new Intent(this, UserCheckActivity.class);
		startActivity(intent);
	}

	private void goToPhoneLogin() {
		com.umeng.analytics.MobclickAgent.onEvent(this.getApplicationContext(), "click_dynamiclogin");
		Intent intent = new Intent(this, UserPhoneLoginActivity.class);
		this.startActivityForResult(intent, 110);
	}
}
