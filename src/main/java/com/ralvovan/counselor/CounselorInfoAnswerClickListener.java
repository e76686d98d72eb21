/*
 * Opens the answer detail screen for a tapped row of the counselor's answer list.
 */
package com.ralvovan.counselor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ralvovan.adapter.MyAnswerAdapter;
import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.Question;

class CounselorInfoAnswerClickListener implements OnItemClickListener {

	final CounselorInfoActivity activity;

	CounselorInfoAnswerClickListener(CounselorInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The question and the answer are read at the same position from the adapter's two lists,
		// so those lists must stay index-aligned and cover every row. The answer's own user is
		// passed as the third argument.
		Question question = (Question) ((MyAnswerAdapter)activity.answersList.getAdapter()).getQuestions().get(
				position);
		Answer answer = (Answer) ((MyAnswerAdapter)activity.answersList.getAdapter()).getAnswers()
				.get(position);
		AnswerDetailActivity.start(question, answer, answer.getUser(),
				activity);
	}
}
