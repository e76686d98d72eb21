/*
 * Reacts to UserActions' request results on the handler's thread. 236 applies the follow reply and
 * 235 shows a fixed success toast. 195 and 196 toast the errorMessage and send the user to login,
 * while 200-202 only toast it.
 */
package com.ralvovan.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralvovan.base.BaseActivity;

/**
 * 用户操作事件
 *
 */
class UserActionHandler extends Handler {
	final UserActions owner;

	UserActionHandler(UserActions owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 236:
			owner.handleFollowResult();
			break;

		case 235:
			Toast.makeText(owner.activity, "预约成功", Toast.LENGTH_SHORT).show();
			break;
			
		case 195:
		case 196:
		{
			Bundle data = msg.getData();
			String errorMessage = data.getString("errorMessage");
			Toast.makeText(owner.activity, errorMessage, Toast.LENGTH_SHORT).show();
			((BaseActivity)owner.activity).gotoLogin();
			break;
		}

		case 200:
		case 201:
		case 202:
		{
			Bundle data = msg.getData();
			String errorMessage = data.getString("errorMessage");
			Toast.makeText(owner.activity, errorMessage, Toast.LENGTH_SHORT).show();
			break;
		}
		
		}
	}

}
