/*
 * Lists the user's answers, pairing each answer with the question at the same index, and shows the
 * question title, the answer text and its agree count. The two lists are read in parallel by
 * position, so they must stay aligned. Rows are inflated from the application context and reused
 * through a ViewHolder in each view's tag.
 */
package com.ralvovan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.Question;

import java.util.ArrayList;

/**
 * 我的回答列表适配器
 * 
 */
public class MyAnswerAdapter extends BaseAdapter {
	private ArrayList answers = null;
	private ArrayList questions = null;

	public MyAnswerAdapter(ArrayList answers,
			ArrayList questions) {
		super();
		this.answers = answers;
		this.questions = questions;
	}

	public ArrayList getQuestions() {
		return questions;
	}

	public ArrayList getAnswers() {
		return answers;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {

		// If either list is null there are no rows; otherwise the shorter list sets the count. For
		// example, 3 answers and 5 questions give 3 rows.
		if (questions == null || answers == null) {
			return 0;
		} else {
			return questions.size() < answers.size() ? questions.size()
					: answers.size();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		// Always null; the data is reached through getAnswers and getQuestions.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			view = View.inflate(App.getInstance(), R.layout.my_answer_list_item,
					null);
			holder = new ViewHolder();
			holder.questionTitle = (TextView) view
					.findViewById(R.id.question_content);
			holder.answerCount = (TextView) view.findViewById(R.id.count);
			holder.answerContent = (TextView) view
					.findViewById(R.id.answer_content);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		Answer answer = (Answer) answers.get(position);
		Question question = (Question) questions.get(position);
		// A null question or answer skips only its own fields, so a row can show one half alone.
		if (question != null) {
			holder.questionTitle.setText(question.getTitle());
		}

		if (answer != null) {
			holder.answerContent.setText(answer.getContent());
			holder.answerCount.setText(answer.getAgreeCount());
		}

		return view;
	}

	/** The view holder. */
	public static class ViewHolder {
		public TextView questionTitle = null;
		public TextView answerCount = null;
		public TextView answerContent = null;
	}

}
