/*
 * Cancel-button listener that asks EditUserPageActivity to dismiss its message dialog, instead of
 * dismissing the dialog passed in.
 */
package com.ralvovan.userinfo;

import android.content.DialogInterface;

//按钮监听实现类
class ExitCancelClickListener implements DialogInterface.OnClickListener {

	final EditUserPageActivity activity;

	ExitCancelClickListener(EditUserPageActivity editUserPageActivity) {
		super();
		this.activity = editUserPageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissMessageDialog();
	}

}
