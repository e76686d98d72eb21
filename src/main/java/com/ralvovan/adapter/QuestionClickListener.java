/*
 * Opens the question detail screen for one row's question, passed as the "question_entity" extra.
 * It records the row in the adapter's clickedPosition before starting the activity for a result
 * with request code 14.
 */
package com.ralvovan.adapter;

import android.content.Intent;
import android.view.View;

import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.dal.Question;

class QuestionClickListener implements View.OnClickListener {
	final QuestionAnswerAdapter adapter;
	private final Question question;
	private final int position;

	QuestionClickListener(QuestionAnswerAdapter adapter, Question question,
			int position) {
		this.adapter = adapter;
		this.question = question;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.activity, QuestionDetailActivity.class);
		intent.putExtra("question_entity", question);
		adapter.clickedPosition = position;
		adapter.activity.startActivityForResult(intent, 14);
	}
}
