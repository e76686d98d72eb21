/*
 * Shows counselor search results, one row per UserInfo in items, with name, years of work,
 * students helped, address, avatar and a certification badge. getView inflates a row only when no
 * recycled view is given. It keeps the row's views in a ViewHolder set as the view's tag, then
 * binds the user at that position.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.image.ImageHelper;

import java.util.List;

public class CounselorSearchAdapter extends BaseAdapter {

	private ViewHolder holder;
	Context context;
	List items;

	public CounselorSearchAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must not be null, since there is no empty fallback here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the UserInfo itself rather than its position.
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
					R.layout.search_counselor_items, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.search_counselor_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.search_counselor_name);
			holder.workYear = (TextView) convertView
			.findViewById(R.id.counselor_work_year);
			holder.helpStudentNum = (TextView) convertView
			.findViewById(R.id.counselor_help_student_num);
			holder.address = (TextView) convertView
			.findViewById(R.id.counselor_address);
			holder.certificationIcon = convertView.findViewById(R.id.image_view_certification);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every item is cast to UserInfo, so items must hold only UserInfo objects.
		com.ralvovan.dal.UserInfo user = (com.ralvovan.dal.UserInfo) items.get(position);
		holder.name.setText(user.getName());
		holder.workYear.setText(user.getWorkYear());
		holder.helpStudentNum.setText(user.getHelpStudentNum());
		holder.address.setText(user.getAddress());
		if (user != null) {
			String url = user.getHeadUrl();
			ImageHelper.getInstance().displayUserHead(url,holder.avatar);
		}
		
		// The badge shows only when the certification value is non-empty. Both branches set
		// visibility, so a recycled row always gets the right state.
		if(!TextUtils.isEmpty(user.getCertification()))
			holder.certificationIcon.setVisibility(View.VISIBLE);
		else
			holder.certificationIcon.setVisibility(View.GONE);
		return convertView;

	}
	
	class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView workYear;
		public TextView helpStudentNum;
		public TextView address;
		public View certificationIcon = null;
	}

}
