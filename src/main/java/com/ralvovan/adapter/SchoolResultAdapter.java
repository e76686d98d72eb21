/*
 * Shows ItemDetail entries as admission result cards: the offer school as the title, then the
 * project, home school, home major, offer major and a detail text. Each of the five lower fields
 * is hidden when empty. The home school and home major get fixed Chinese labels, while the other
 * fields show their raw text.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.ItemDetail;

import java.util.ArrayList;

public class SchoolResultAdapter extends BaseAdapter {
	Context context;
	ArrayList items;
	/**
	 * Held as a field but reassigned on every bind, so it always refers to the view being filled.
	 */
	private SchoolResultHolder holder;

	public SchoolResultAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.viewpager_choose_school_result, null);
			holder = new SchoolResultHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.school_title);
			holder.grade = (TextView) convertView
					.findViewById(R.id.student_grade);
			holder.school = (TextView) convertView
					.findViewById(R.id.student_school);
			holder.homeMajor = (TextView) convertView
					.findViewById(R.id.student_project);
			holder.offerMajor = (TextView) convertView
					.findViewById(R.id.student_item1);
			holder.introduce = (TextView) convertView
					.findViewById(R.id.student_introduce);
			convertView.setTag(holder);
		} else {
			holder = (SchoolResultHolder) convertView.getTag();
		}
		ItemDetail detail = (ItemDetail) items.get(position);
		holder.title.setText(detail.getOfferSchool());
		// TextUtils.isEmpty treats null and "" the same, so a missing field and a blank one both
		// hide their view.
		if (TextUtils.isEmpty(detail.getProject())) {
			holder.grade.setVisibility(View.GONE);
		} else {
			// VISIBLE is set explicitly because a recycled view may have been hidden for an
			// earlier row; the other fields repeat this pattern.
			holder.grade.setVisibility(View.VISIBLE);
			holder.grade.setText(detail.getProject());
		}
		if (TextUtils.isEmpty(detail.getHomeSchool())) {
			holder.school.setVisibility(View.GONE);
		} else {
			holder.school.setVisibility(View.VISIBLE);
			// Example: a home school of X is displayed as "国内就读院校: X".
			holder.school.setText("国内就读院校: " + detail.getHomeSchool());
		}
		if (TextUtils.isEmpty(detail.getHomeMajor())) {
			holder.homeMajor.setVisibility(View.GONE);
		} else {
			holder.homeMajor.setVisibility(View.VISIBLE);
			holder.homeMajor.setText("国内就读专业: " + detail.getHomeMajor());
		}
		if (TextUtils.isEmpty(detail.getOfferMajor())) {
			holder.offerMajor.setVisibility(View.GONE);
		} else {
			holder.offerMajor.setVisibility(View.VISIBLE);
			holder.offerMajor.setText(detail.getOfferMajor());
		}
		if (TextUtils.isEmpty(detail.getDetail())) {
			holder.introduce.setVisibility(View.GONE);
		} else {
			holder.introduce.setVisibility(View.VISIBLE);
			holder.introduce.setText(detail.getDetail());
		}
		return convertView;
	}

	/**
	 * Caches the six text views that are looked up once per inflated view.
	 */
	class SchoolResultHolder {
		public TextView title;
		public TextView grade;
		public TextView school;
		public TextView homeMajor;
		public TextView offerMajor;
		public TextView introduce;
	}

}
