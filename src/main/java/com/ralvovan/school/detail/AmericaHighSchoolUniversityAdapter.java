/*
 * Renders each HashMap item of AmericaHighSchoolMoreUniversityActivity's list as a university row,
 * copying four map values into four text views.
 */
package com.ralvovan.school.detail;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.HashMap;
import java.util.List;

class AmericaHighSchoolUniversityAdapter extends DataListAdapter {
	final AmericaHighSchoolMoreUniversityActivity activity;
	AmericaHighSchoolUniversityAdapter(AmericaHighSchoolMoreUniversityActivity activity, List datas){
		super(datas);
		this.activity = activity;
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position without reusing convertView, and the ViewHolder
		// and InflateParams lint warnings are suppressed for this. Passing null as parent leaves
		// the view unattached.
		convertView = activity.getLayoutInflater().inflate(R.layout.list_item_graduation_university, null);
		TextView nameZhView = (TextView) convertView.findViewById(R.id.school_name_ch);
		TextView nameEnView = (TextView) convertView.findViewById(R.id.school_name_en);
		TextView rankingView = (TextView) convertView.findViewById(R.id.school_rank);
		TextView countView = (TextView) convertView.findViewById(R.id.school_count);
		// Each item must be a HashMap whose chinese_name, english_name, ranking and student_count
		// values are CharSequences; any other type fails the cast with a ClassCastException.
		HashMap map = (HashMap) getItem(position);
		nameZhView.setText((CharSequence) map.get("chinese_name"));
		nameEnView.setText((CharSequence) map.get("english_name"));
		rankingView.setText((CharSequence) map.get("ranking"));
		countView.setText((CharSequence) map.get("student_count"));
		return convertView;
	}
}
