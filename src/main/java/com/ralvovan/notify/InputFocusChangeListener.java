package com.ralvovan.notify;

import android.view.View;
import android.view.WindowManager;

/**
 * 输入框获得焦点时弹出软键盘
 */
class InputFocusChangeListener implements View.OnFocusChangeListener {
	final PhoneVerifyDialog dialog;

	InputFocusChangeListener(PhoneVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && this.dialog.dialog != null) {
			this.dialog.dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
