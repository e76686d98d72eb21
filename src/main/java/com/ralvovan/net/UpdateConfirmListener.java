/*
 * Handles the update dialog's confirm button by starting the package download. A forced update
 * then shows the blocking progress dialog, and any other update dismisses the update dialog.
 */
package com.ralvovan.net;

import android.content.DialogInterface;

import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateManager owner;

	private final boolean isForce;
	UpdateConfirmListener(UpdateManager owner, boolean isForce) {
		this.owner = owner;
		this.isForce = isForce;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		
		// Re-reads the version reply that checkUpdate stored in owner.params: its version field
		// holds a JSON string whose android key is the download URL.
		String data = JsonUtils.getString(owner.params, "version");
		HashMap map = JsonUtils.toMap(data);
		
		String url = JsonUtils.getString(map, "android");
		owner.downloadApk(url);
		

		if (isForce) {
			// The progress dialog is non-cancelable, so a forced update keeps the user waiting
			// until UpdateHandler dismisses it.
			owner.showProgress();
		} else if (UpdateManager.updateDialog != null
				&& UpdateManager.updateDialog.isShowing()) {
			UpdateManager.updateDialog.dismiss();
		}
	}

}
