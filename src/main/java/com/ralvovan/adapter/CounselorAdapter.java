/*
 * Binds one counselor per row. When the list passes no recycled row, getView inflates the row
 * layout, looks up its child views once and keeps them in a ViewHolder stored as the row's tag.
 * Every call then refills the name, work years, helped-student count, address and head image from
 * the UserInfo at that position. The certification icon is shown only when the user's
 * certification string is non-empty.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.ArrayList;

/**
 * Lists the counselors of a school; each item must be a UserInfo.
 */
public class CounselorAdapter extends DataListAdapter {
	/**
	 * Used only to get a LayoutInflater for new rows.
	 */
	private Context context;

	public CounselorAdapter(Context context, ArrayList items) {
		super(items);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so the layout is inflated and
		// searched once; a reused row gets its holder back from the tag and skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_school_counslor, null);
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
			// The else branch depends on this tag; a reused row without it would leave holder null
			// and fail on the first setText.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo user = (UserInfo) getItem(position);
		holder.name.setText(user.getName());
		holder.workYear.setText(user.getWorkYear());
		holder.helpStudentNum.setText(user.getHelpStudentNum());
		holder.address.setText(user.getAddress());
		ImageHelper.getInstance().displayUserHead(user.getHeadUrl(), holder.avatar);
		// Visibility is set in both branches because a reused row keeps the state of the user it
		// showed before. For example, a certified counselor followed by one with an empty
		// certification would otherwise leave the icon visible.
		if (!TextUtils.isEmpty(user.getCertification()))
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
