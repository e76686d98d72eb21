/*
 * Completion screen after a password reset, offering to log in again or to go back.
 */
package com.ralvovan.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;

public class UserResetPasswordFinishActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reset_password_finish);
		
		initViews();
		setListeners();
	}
	
	private void setListeners() {
		findViewById(R.id.btn_login_now).setOnClickListener(this);
		findViewById(R.id.view_back).setOnClickListener(this);
	}

	/**
	 * Empty, though onCreate still calls it before setListeners.
	 */
	private void initViews() {
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_login_now:
			goToLogin();
			break;
		case R.id.view_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void goToLogin() {
		// Starts a new login screen; this one stays on the stack because finish is not called.
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
	}

}
