/*
 * Dialog button listener that only dismisses the dialog it was clicked in, whatever button index
 * it receives.
 */
package com.ralvovan.userinfo;

import android.content.DialogInterface;

//按钮监听实现类
class DismissDialogListener implements DialogInterface.OnClickListener {

	final EditUserPageActivity activity;

	DismissDialogListener(EditUserPageActivity editUserPageActivity) {
		super();
		this.activity = editUserPageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
