package com.ralvovan.userinfo;

import android.content.DialogInterface;

//按钮监听实现类
class SaveClickListener implements DialogInterface.OnClickListener {

	final EditUserPageActivity activity;

	SaveClickListener(EditUserPageActivity editUserPageActivity) {
		super();
		this.activity = editUserPageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the message dialog; nothing is saved here.
		activity.dismissMessageDialog();
	}

}
