/*
 * Shows each major name in EnglishCollegeMoreMajorsActivity's list as a row. The row at the
 * activity's selectedIndex is highlighted, and each row's click goes to a MajorClickListener built
 * for its position.
 */
package com.ralvovan.school.detail;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.List;

class EnglishCollegeMajorsAdapter extends DataListAdapter {
	final EnglishCollegeMoreMajorsActivity activity;
	
	EnglishCollegeMajorsAdapter(EnglishCollegeMoreMajorsActivity activity, List datas){
		super(datas);
		this.activity = activity;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows may be reused, so both branches below reset the text colour and background.
		// Otherwise a recycled row would keep another row's selected look.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_major, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text_view);
		textView.setOnClickListener(activity.new MajorClickListener(position));
		// A selectedIndex of -1 means nothing is chosen yet. When row 0 is first bound it becomes
		// selected and its listener runs once, so the first major is acted on without a tap; this
		// is why the listener is set first.
		if (activity.selectedIndex == -1 && position == 0) {
			activity.selectedIndex = 0;
			textView.performClick();
		}
		if (activity.selectedIndex == position) {
			textView.setTextColor(0xffe63214);
			textView.setBackgroundResource(R.drawable.bg_major_text_view);
		} else {
			textView.setTextColor(0xff383d49);
			textView.setBackgroundColor(0);
		}
		// Items must be Strings, or the cast throws.
		textView.setText((String)getItem(position));
		return convertView;
	}
}
