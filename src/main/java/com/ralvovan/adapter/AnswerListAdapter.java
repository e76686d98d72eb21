/*
 * Binds a list of Answer objects to rows that show the answerer's head image, name, agree count
 * and content. Recycled row views are reused by caching their child views in a holder stored as
 * the view's tag. Each bind attaches a new listener to the head image, which opens the answerer's
 * profile through the activity passed in.
 */
package com.ralvovan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.dal.Answer;
import com.ralvovan.image.ImageHelper;

import java.util.ArrayList;

public class AnswerListAdapter extends BaseAdapter {

	private ArrayList answers = null;
	Activity activity;
	
	public AnswerListAdapter(Activity activity, ArrayList list) {
		this.activity = activity;
		answers = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list instead of failing.
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the answer; the data itself is only reachable through
		// getAnswers.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerHolder holder = null;
		if(convertView == null)
		{
			convertView = View.inflate(App.getInstance(), R.layout.answer_list_item, null);
			
			holder = new AnswerHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			
			convertView.setTag(holder);
		}else
		{
			holder = (AnswerHolder) convertView.getTag();
		}
		
		Answer answer = (Answer) answers.get(position);
		
		if(answer != null)
		{
			holder.count.setText(answer.getAgreeCount());
			holder.content.setText(answer.getContent());
			
			// The name and head image are bound only when the answer carries a user.
			if(answer.getUser() != null)
			{
				holder.name.setText(answer.getUser().getName());
				String headUrl = answer.getUser().getHeadUrl();
				ImageHelper.getInstance().displayUserHead(headUrl, holder.logo);
			}
		}
		
		// The listener is replaced on every bind, so a recycled row opens the profile of the
		// answer it now shows rather than the one it held before.
		holder.logo.setOnClickListener(new AnswerLogoClickListener(this, answer));
		
		return convertView;
	}

	public ArrayList getAnswers() {
		return answers;
	}

	public static class AnswerHolder {
		public ImageView logo = null;
		public TextView name = null;
		public TextView count = null;
		public TextView content = null;
	}

}
