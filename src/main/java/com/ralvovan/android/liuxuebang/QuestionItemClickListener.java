/*
 * Opens answer details for the tapped row, passing the question, that answer and its user.
 */
package com.ralvovan.android.liuxuebang;

import android.view.View;
import android.widget.AdapterView;

import com.ralvovan.dal.Answer;
import com.ralvovan.dal.Question;

class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final QuestionDetailActivity activity;

    QuestionItemClickListener(QuestionDetailActivity questionDetailActivity) {
        this.activity = questionDetailActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Stores the tapped index on the activity; the same index selects the entry in
        // activity.answers.
        activity.editPosition = position;

        Question q = activity.question;
        Answer answer = (Answer) activity.answers.get(position);

        AnswerDetailActivity.start(q, answer, answer.getUser(), activity);

    }
}
