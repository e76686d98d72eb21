package com.ralvovan.notify;

import android.view.View;

class PhoneCancelListener implements View.OnClickListener {
	final PhoneVerifyDialog dialog;

	PhoneCancelListener(PhoneVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (this.dialog.dialog != null) {
			this.dialog.dialog.dismiss();
		}
	}
}
