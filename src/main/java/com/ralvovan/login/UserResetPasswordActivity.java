/*
 * Final step of password recovery. It takes uid and passcode from the launching intent, checks the
 * two typed passwords and posts the new one together with them. Replies go to
 * ResetPasswordHandler, and the package-visible goToFinish opens the completion screen.
 */
package com.ralvovan.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.InputValidator;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.util.InputTextWatcher;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class UserResetPasswordActivity extends BaseActivity {
	
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	
	private String uid = null;
	private String passcode = null;
	
	private HashMap params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reset_password);
		// Without extras, uid and passcode stay null and are put into the request map as null.
		if(this.getIntent().getExtras() != null) {
			uid = this.getIntent().getExtras().getString("uid");
			passcode = this.getIntent().getExtras().getString("passcode");
		}
		
		findViews();
		// initHandler runs before any tap, so resetPassword can hand the handler to ApiRequest.
		initHandler();
		setListeners();
		
	}
	
	private void initHandler() {
		handler = new ResetPasswordHandler(this);
	}

	private void setListeners() {
		findViewById(R.id.btn_next_step).setOnClickListener(this);
		findViewById(R.id.view_back).setOnClickListener(this);
		newPasswordInput.addTextChangedListener(new InputTextWatcher(newPasswordInput));
		confirmPasswordInput.addTextChangedListener(new InputTextWatcher(confirmPasswordInput));
	}

	private void findViews() {
		// The layout reuses the nickname and testify ids for the new and confirm password fields.
		newPasswordInput = (EditText) findViewById(R.id.nickname);
		confirmPasswordInput = (EditText) findViewById(R.id.testify);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_next_step:
			resetPassword();
			break;
		case R.id.view_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void resetPassword() {
		// Checks run in order: both fields non-empty, new password accepted by InputValidator,
		// then an exact match. Only the new field goes through InputValidator; the confirm field
		// must equal it, so it meets the same rule. Example: two entries of the same length that
		// differ in one character fail only at the match step, provided the first passes
		// InputValidator.
		if(TextUtils.isEmpty(newPasswordInput.getText().toString()) ||
		TextUtils.isEmpty(confirmPasswordInput.getText().toString())){
			this.showMessageDialog("密码不能为空");
		}else if(!InputValidator.isValidPassword(newPasswordInput.getText().toString())){
			this.showMessageDialog("密码长度不符");
		}else if(!(newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString()))){
			this.showMessageDialog("两次输入内容不一致");
		}else{
			if(params == null) {
				params = new HashMap();
			}
			params.clear();
			ApiRequest apiRequest = new ApiRequest(handler, params);
			apiRequest.setRequestCode(259);
			HashMap data = new HashMap();
			data.put("uid", uid);
			// The passcode goes out under the key pass_code, and none of the fields is trimmed.
			data.put("pass_code", passcode);
			data.put("password", newPasswordInput.getText().toString());
			RequestClient.postAsync(getApplicationContext(), "https://api.portal.example/account/api/find_password_reset/", data, apiRequest);
		}
	}

	/**
	 * 跳转到完成页
	 */
	final void goToFinish() {
		Intent intent = new Intent(this, UserResetPasswordFinishActivity.class);
		startActivity(intent);
	}
	
}
