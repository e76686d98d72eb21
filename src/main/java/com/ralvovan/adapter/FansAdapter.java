/*
 * Shows one user per row with name, honor text, like count and head image taken from the UserInfo
 * at that position. A PersonHolder kept in the row's tag lets a reused row skip inflating and the
 * child-view lookups.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * Lists users (fans, friends, counselors to choose or invite) with head image, name, honor and
 * like count; each item must be a UserInfo.
 */
public class FansAdapter extends DataListAdapter {
	private Context context;

	public FansAdapter(Context context, ArrayList items) {
		super(items);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonHolder holder = null;
		// A layout is inflated and its four children are looked up only when there is no row to
		// reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.person_items, null);
			holder = new PersonHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.search_user_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.search_user_name);
			holder.honorLabel = (TextView) convertView
					.findViewById(R.id.hornor_label);
			holder.zanLabel = (TextView) convertView
					.findViewById(R.id.zan_label);
			convertView.setTag(holder);
		} else {
			holder = (PersonHolder) convertView.getTag();
		}

		UserInfo info = (UserInfo) getItem(position);
		holder.name.setText(info.getName());
		holder.honorLabel.setText(info.getHonor());
		holder.zanLabel.setText(info.getLikeCount());
		// The head image is requested on every bind, not only when the row is first inflated, so a
		// reused row gets the head of the user it now shows.
		ImageHelper.getInstance().displayUserHead(info.getHeadUrl(), holder.head);
		return convertView;
	}

	/**
	 * Caches the four child views of one row so that binding needs no findViewById.
	 */
	class PersonHolder {
		public ImageView head;
		public TextView name;
		public TextView honorLabel;
		public TextView zanLabel;
	}

}
