package com.ralvovan.notify;

/**
 * 与 InputFocusChangeListener 相同：输入框获得焦点时弹出软键盘
 */
class InputFocusListener extends InputFocusChangeListener {

	InputFocusListener(PhoneVerifyDialog dialog) {
		super(dialog);
	}
}
