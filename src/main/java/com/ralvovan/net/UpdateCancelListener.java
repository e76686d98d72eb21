/*
 * Handles the update dialog's cancel button. For a forced update, System.exit(0) ends the process;
 * otherwise the shared update dialog is dismissed if it is still showing.
 */
package com.ralvovan.net;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateManager owner;
	private final boolean isForce;
	UpdateCancelListener(UpdateManager owner, boolean isForce) {
		this.owner = owner;
		this.isForce = isForce;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (isForce) {
			System.exit(0);
		} else if (UpdateManager.updateDialog != null
				&& UpdateManager.updateDialog.isShowing()) {
			UpdateManager.updateDialog.dismiss();
		}
	}
}
