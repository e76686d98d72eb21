/*
 * Dispatches UpdateManager's request and download messages on the handler's thread. 230 opens the
 * version dialog, 232 installs, 231 updates the progress from arg1, 233 shows the failure
 * notification, and 200-202 toast the bundle's errorMessage. Every case except 231 also dismisses
 * the progress dialog.
 */
package com.ralvovan.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateManager owner;

	UpdateHandler(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 233:
			owner.notifyDownloadFailed();
			owner.dismissProgress();
			break;

		case 231:
			owner.updateDownloadProgress(msg.arg1);
			break;

		case 230:
			
			owner.handleVersionResponse();
			owner.dismissProgress();
			break;

		case 232:
			owner.installApk();
			owner.dismissProgress();
			break;

		case 200:
		case 201:
		case 202:
		{
			owner.dismissProgress();
			
			Bundle data = msg.getData();
			String errorMessage = data.getString("errorMessage");
			owner.showToast(errorMessage);
			break;
		}
		}
	}

}
