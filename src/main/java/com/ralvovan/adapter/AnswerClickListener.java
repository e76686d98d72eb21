/*
 * Handles clicks on the answer text of a question row. It records the row's position in the shared
 * adapter, then opens the answer detail screen with that row's question, its answer and the
 * answer's user.
 */
package com.ralvovan.adapter;

import android.view.View;

import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.UserInfo;

class AnswerClickListener implements View.OnClickListener {
	final QuestionAnswerAdapter adapter;
	private final int position;
	private final Answer answer;
	private final Question question;

	AnswerClickListener(QuestionAnswerAdapter adapter, int position,
			Answer answer, Question question) {
		this.adapter = adapter;
		this.position = position;
		this.answer = answer;
		this.question = question;
	}

	@Override
	public void onClick(View v) {
		// This is set before the screen opens, so the adapter's getClickedPosition reports this
		// row while the detail screen is showing.
		adapter.clickedPosition = position;
		UserInfo user = answer.getUser();
		AnswerDetailActivity.start(question, answer, user, adapter.activity);
	}
}
