/*
 * Shows question rows paired by index with answers: row n uses questions[n] and answers[n], and
 * the row count is the smaller list's size. A row with a non-empty answer shows the answerer, the
 * answer content and the agree count; any other row shows only the asker. While binding, it
 * records each row's displayed user in the users list, which UserClickListener reads. The click
 * listeners write clickedPosition, which is exposed through getClickedPosition.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.Question;
import com.ralvovan.image.ImageHelper;

import java.util.ArrayList;

public class QuestionAnswerAdapter extends BaseAdapter {

	private ArrayList questions = null;
	private ArrayList answers = null;
	/**
	 * Indexed by row position and filled during getView, so it can be shorter than the row count.
	 * It holds null for rows whose shown side has no user.
	 */
	ArrayList users = new ArrayList();
	Activity activity;
	/**
	 * Stays -1 until a question or answer click sets it.
	 */
	int clickedPosition = -1;

	public QuestionAnswerAdapter(Activity activity, ArrayList questions,
			ArrayList answers) {
		this.activity = activity;
		this.questions = questions;
		this.answers = answers;
	}

	public ArrayList getQuestions() {
		return questions;
	}

	public ArrayList getAnswers() {
		return answers;
	}

	@Override
	public int getCount() {
		// Example: 5 questions and 3 answers give 3 rows; if either list is null, the count is 0.
		return (questions == null || answers == null) ? 0
				: (questions.size() < answers.size() ? questions.size()
						: answers.size());
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionAnswerHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.question_items, null);

			holder = new QuestionAnswerHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.question_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.anwser_content);
			holder.userName = (TextView) convertView
					.findViewById(R.id.answer_user_name);
			holder.agreeCount = (TextView) convertView
					.findViewById(R.id.anwser_agree_number);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.answerView = convertView.findViewById(R.id.answer_view);

			convertView.setTag(holder);
		} else {
			holder = (QuestionAnswerHolder) convertView.getTag();
		}

		Question question = (Question) questions.get(position);
		Answer answer = (Answer) answers.get(position);

		// An answer counts only when it is present and not empty; otherwise the row falls back to
		// showing the question's asker.
		boolean isQuestionFollowedByAnswer = answer != null
				&& (!answer.isEmpty());
		String name = null;
		String logoUrl = null;
		// Head image choice: the asker's for a bare question; for an answered one, the answerer's.
		if(!isQuestionFollowedByAnswer)
		{
			if(question.getUser() != null)
			{
				logoUrl = question.getUser().getHeadUrl();
			}
		}else
		{
			// 回答者没有信息时使用提问者头像
			if(answer.getUser() != null)
			{
				logoUrl = answer.getUser().getHeadUrl();
			}else if(question.getUser() != null)
			{
				logoUrl = question.getUser().getHeadUrl();
			}
		}
		
		holder.title.setText(question.getTitle());// 问题
		// One entry per position: a rebound position replaces its user. A row bound before the
		// rows above it (the list opened further down) leaves their entries empty until they bind.
		while (users.size() < position) {
			users.add(null);
		}
		// Example: with users = [a, b, c], rebinding position 1 removes b and inserts the new user
		// at index 1. Binding position 5 first pads the list to five entries with two nulls, then
		// appends at index 5.
		if (users.size() > position) {
			users.remove(position);
		}
		if (!isQuestionFollowedByAnswer) {
			if (question.getUser() != null) {
				name = question.getUser().getName();
				name = name + "   提出了问题"; // 默认显示这个问题由谁提出
			}
			// Set in both branches because a recycled row may arrive with the answer block visible
			// or hidden from its previous position.
			holder.answerView.setVisibility(View.GONE);
			users.add(position, question.getUser());
		} else {
			if (answer.getUser() != null) {
				name = answer.getUser().getName();
				name = name + "   回答了该问题";
			}
			holder.answerView.setVisibility(View.VISIBLE); // 显示回答内容
			users.add(position, answer.getUser());
			holder.content.setText(answer.getContent());
			holder.agreeCount.setText(answer.getAgreeCount()); // 赞同数量
		}

		// name is still null when the shown side has no user, and setting null clears the name
		// text.
		holder.userName.setText(name);
		ImageHelper.getInstance().displayUserHead(logoUrl, holder.head);

		// New listeners are created on every bind so they carry this row's position and data,
		// replacing those left from the recycled row's previous position.
		holder.head.setOnClickListener(new UserClickListener(this, position));
		holder.title.setOnClickListener(new QuestionClickListener(this,
				question, position));
		holder.content.setOnClickListener(new AnswerClickListener(this,
				position, answer, question));
		return convertView;
	}

	public int getClickedPosition() {
		return clickedPosition;
	}

	class QuestionAnswerHolder {
		public TextView title;
		public TextView content;
		public TextView userName;
		public TextView agreeCount;
		public ImageView head = null;
		public View answerView = null;
	}
}
