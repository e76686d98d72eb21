/*
 * Binds each Question to a row showing its title and its answer count followed by the word 回答. The
 * row's two text views are cached in a QuestionHolder stored as the row's tag, so a reused row
 * skips the lookups.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.Question;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.ArrayList;

/**
 * Lists questions (search results, followed and own questions) with their title and answer
 * count; each item must be a Question.
 */
public class QuestionResultAdapter extends DataListAdapter {
	private Context context;

	public QuestionResultAdapter(Context context, ArrayList items) {
		super(items);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionHolder holder = null;
		// Inflating and looking up the views happen only when the list passes no row to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_content_question_items, null);
			holder = new QuestionHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.search_content_title);
			holder.answerCount = (TextView) convertView
					.findViewById(R.id.label_answer);
			convertView.setTag(holder);
		} else {
			holder = (QuestionHolder) convertView.getTag();
		}
		Question question = (Question) getItem(position);
		holder.title.setText(question.getTitle());
		// The count is joined to the label by string concatenation; a count of 3 gives "3 回答".
		holder.answerCount.setText(question.getAnswerCount() + " 回答");
		return convertView;
	}

	/**
	 * Holds the two text views of one row between binds.
	 */
	class QuestionHolder {
		public TextView title;
		public TextView answerCount;
	}

}
