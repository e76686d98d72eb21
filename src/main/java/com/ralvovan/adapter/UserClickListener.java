/*
 * Opens the profile of the user the adapter recorded for one row. The user is read from the
 * adapter's users list at click time, not captured when the listener is created.
 */
package com.ralvovan.adapter;

import android.view.View;

import com.ralvovan.dal.UserInfo;
import com.ralvovan.net.UserActions;

class UserClickListener implements View.OnClickListener {
	final QuestionAnswerAdapter adapter;
	private final int position;

	UserClickListener(QuestionAnswerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// a row without its user has no profile to open
		if (adapter.users.get(position) == null) {
			return;
		}
		new UserActions(adapter.activity, (UserInfo) adapter.users.get(position)).openProfile();
	}
}
