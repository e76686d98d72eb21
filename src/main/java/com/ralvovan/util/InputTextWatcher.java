/*
 * TextWatcher that strips spaces from its EditText after each edit.
 */
package com.ralvovan.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码输入框：输入的空格被去掉
 */
public class InputTextWatcher implements TextWatcher {

	private final EditText editText;

	public InputTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// setText fires this watcher again; the second pass finds no space, so the recursion stops
		// after one round.
		if (text.contains(" ")) {
			text = text.replace(" ", "");
			editText.setText(text);
			// The cursor goes to the end: typing "ab c" leaves "abc" with the cursor at 3.
			editText.setSelection(text.length());
		}
	}
}
