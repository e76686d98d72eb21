package com.ralvovan.userinfo;

import android.app.Activity;
import android.content.DialogInterface;

//按钮监听实现类
class ExitConfirmClickListener implements DialogInterface.OnClickListener {

	final EditUserPageActivity activity;

	ExitConfirmClickListener(EditUserPageActivity editUserPageActivity) {
		super();
		this.activity = editUserPageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clears the pending avatar state before the unsaved file is rolled back and the screen
		// closes with RESULT_OK.
		activity.avatarPending = 0;
		activity.rollbackAvatarFile();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
