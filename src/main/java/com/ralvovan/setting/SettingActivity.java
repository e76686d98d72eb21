/*
 * Settings screen: onCreate reads the push state, app version and login state once, and every
 * click goes through one onClick switch on the view id. The push checkbox mirrors PushManager, and
 * the UpdateManager obtained for this activity is released again in onDestroy.
 */
package com.ralvovan.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ralvovan.android.liuxuebang.AdviceCommitActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.UpdateManager;
import com.ralvovan.session.UserSession;

/**
 * 设置：意见反馈、消息推送开关、检查更新、版本号、退出登录
 */
public class SettingActivity extends BaseActivity {

	private CheckBox newsToggle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		newsToggle = (CheckBox) findViewById(R.id.toggle_news);
		// The checkbox starts from the push service's own on/off state, so it matches that service
		// each time the screen opens.
		newsToggle.setChecked(PushManager.getInstance().isPushTurnedOn(getApplicationContext()));
		((TextView) findViewById(R.id.version)).setText("V" + UpdateManager.getVersionName());
		// 未登录时没有可退出的账号
		findViewById(R.id.btn_logout).setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);

		findViewById(R.id.view_back).setOnClickListener(this);
		findViewById(R.id.advise).setOnClickListener(this);
		findViewById(R.id.check_update).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		newsToggle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.advise:
			startActivity(new Intent(this, AdviceCommitActivity.class));
			break;
		case R.id.toggle_news:
			// A CheckBox flips its checked state before its click listener runs, so isChecked()
			// here is the state the user just chose.
			if (newsToggle.isChecked()) {
				PushManager.getInstance().turnOnPush(getApplicationContext());
			} else {
				PushManager.getInstance().turnOffPush(getApplicationContext());
			}
			break;
		case R.id.check_update:
			UpdateManager.getInstance(this).checkUpdate();
			break;
		case R.id.btn_logout:
			// The session is cleared before finish, so the next time onCreate checks isLoggedIn
			// the logout button is hidden.
			UserSession.clear();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy; this pairs with the getInstance(this) call made for
		// check_update.
		UpdateManager.getInstance(this).release();
		super.onDestroy();
	}
}
