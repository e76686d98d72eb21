/*
 * TextWatcher for the edit screen. It enables submit only for non-blank input. For the 签名 and 用户名
 * titles it also shows a character count and rejects input past 15 or 7 characters.
 */
package com.ralvovan.userinfo;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralvovan.json.JsonUtils;

//计算输入个数
 class NameLengthWatcher implements TextWatcher {

		private CharSequence previousText;
		private int selectionStart;
		private int selectionEnd;
		
		final EditUserInfoDetailsActivity activity;

		NameLengthWatcher(final EditUserInfoDetailsActivity editUserInfoDetailsActivity) {
			super();
			this.activity = editUserInfoDetailsActivity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// previousText holds the sequence passed before the change, and its length decides
			// whether the limit is reached.
			this.previousText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that trims to empty, such as spaces only, disables submit.
			if (null != activity.contentEdit.getText()
					&& activity.contentEdit.getText().toString().trim().length() > 0) {
				JsonUtils.setViewEnabled(activity.submitView, true);
				
				selectionStart = activity.contentEdit.getSelectionStart();
                selectionEnd = activity.contentEdit.getSelectionEnd();
				if ("签名".equalsIgnoreCase(activity.title)) {
					// Below 16 the counter shows, for example, "12/15"; otherwise a dialog warns
					// and the edit is undone.
					if (previousText.length() < 16) {
						activity.wordNumView.setText(s.length() + "/15");
					} else {
						activity.showMessageDialog("不能超过15个字");
						// With the caret at 16 after typing, this removes the range 15–16, the
						// character just before the caret, and the caret is then put back at 15.
						s.delete(selectionStart - 1, selectionEnd);
						activity.contentEdit.setText(s);
						activity.contentEdit.setSelection(15);
					}
				}else if("用户名".equalsIgnoreCase(activity.title)){
					// Same rule for 用户名, with a limit of 7 and the caret reset to 7.
					if (previousText.length() < 8) {
						activity.wordNumView.setText(s.length() + "/7");
					} else {
						activity.showMessageDialog("不能超过7个字");
						s.delete(selectionStart - 1, selectionEnd);
						activity.contentEdit.setText(s);
						activity.contentEdit.setSelection(7);
					}
				}
			} else {
				JsonUtils.setViewEnabled(activity.submitView, false);
			}

		}

	};
