/*
 * Turns the avatar-source dialog choice into an action on EditUserPageActivity: item 0 opens the
 * camera, item 1 the gallery, and any other index does nothing.
 */
package com.ralvovan.userinfo;

import android.content.DialogInterface;
import android.os.Environment;

//按钮监听实现类
class AvatarSourceDialogListener implements DialogInterface.OnClickListener {

	final EditUserPageActivity activity;

	AvatarSourceDialogListener(EditUserPageActivity editUserPageActivity) {
		super();
		this.activity = editUserPageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		// The camera opens only when external storage is mounted; otherwise the dialog is already
		// dismissed and nothing else happens.
		case 0:
			if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				activity.openCamera();
			}
			break;
		case 1:
			activity.openGallery();
			break;
		default:
			break;
		}
	}
}
