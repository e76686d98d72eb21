/*
 * Turns a button into a countdown. Each tick disables the button and shows the whole seconds left;
 * onFinish re-enables it and restores the text captured in the constructor.
 */
package com.ralvovan.view;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：倒计时中按钮不可点并显示剩余秒数，结束后恢复按钮原来的文字
 */
public class SmsCountDownTimer extends CountDownTimer {

	private final Button button;
	private final CharSequence buttonText;

	public SmsCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.buttonText = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division truncates, so 59,800 ms left shows 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(buttonText);
	}
}
