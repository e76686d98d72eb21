package com.ralvovan.adapter;

import android.view.View;

import com.ralvovan.dal.Answer;
import com.ralvovan.net.UserActions;

/**
 * Opens the profile of the answer's author using the adapter's activity.
 */
class AnswerLogoClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	private final Answer answer;

	AnswerLogoClickListener(AnswerListAdapter adapter, Answer answer) {
		this.adapter = adapter;
		this.answer = answer;
	}

	@Override
	public void onClick(View v) {
		// The adapter binds this listener even when the answer is null; such a row opens nothing.
		if (answer == null) {
			return;
		}
		new UserActions(adapter.activity, answer.getUser()).openProfile();
	}
}
