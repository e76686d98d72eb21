/*
 * First step of password recovery: it asks for an account that must look like a phone number or an
 * email, then passes it to the SMS verification screen. Taps on the next and back views are routed
 * through onClick.
 */
package com.ralvovan.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.InputValidator;

public class UserCheckActivity extends BaseActivity {
	
	private EditText nicknameInput;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_check);
		
		findViews();
		setListeners();
	}
	
	private void setListeners() {
		this.findViewById(R.id.btn_next_step).setOnClickListener(this);
		this.findViewById(R.id.view_back).setOnClickListener(this);
	}

	private void findViews() {
		nicknameInput = (EditText) this.findViewById(R.id.user_nickname);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_next_step:
			submitNickname();
			break;
		case R.id.view_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void submitNickname() {
		if(TextUtils.isEmpty(nicknameInput.getText().toString())){
			// Each failed check shows one dialog and stops, so the next screen opens only when
			// both checks pass.
			this.showMessageDialog("账户不能为空");
		}else if(!InputValidator.isPhoneNumber(nicknameInput.getText().toString().trim())&&
		!InputValidator.isEmail(nicknameInput.getText().toString().trim())){
			showMessageDialog("用户名请填入手机或者邮箱格式");
		}else{
			Intent intent = new Intent(this, UserPhoneCheckActivity.class);
			// The key "user_nick" must match the one UserPhoneCheckActivity reads in initViews;
			// the value is sent untrimmed.
			intent.putExtra("user_nick", nicknameInput.getText().toString());
			startActivity(intent);
		}
	}

}
