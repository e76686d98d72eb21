/*
 * Lists UserInfo search results as rows with a head image, name, honor label and like count. The
 * row's views are cached in a holder stored as the view's tag.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class SearchPersonAdapter extends BaseAdapter {
	Context context;
	List items;
	/**
	 * Held as a field but reassigned on every bind, so it always refers to the row being filled.
	 */
	private SearchPersonHolder holder;

	public SearchPersonAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the UserInfo itself, while getItemId is just the position.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only for a fresh view; later binds fetch the holder from the tag instead of
		// looking up views again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_person_items, null);
			holder = new SearchPersonHolder();
			holder.head=(ImageView) convertView.findViewById(R.id.search_user_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.search_user_name);
			holder.honorLabel = (TextView) convertView
					.findViewById(R.id.hornor_label);
			holder.zanLabel = (TextView) convertView
					.findViewById(R.id.zan_label);

			convertView.setTag(holder);
		} else {
			holder = (SearchPersonHolder) convertView.getTag();
		}
		UserInfo info=(UserInfo)items.get(position);
		holder.name.setText(info.getName());
		holder.honorLabel.setText(info.getHonor());
		holder.zanLabel.setText(info.getLikeCount());
		if (info!=null) {
			String url=info.getHeadUrl();
			// The head image is requested through the shared ImageHelper using the user's head
			// URL.
			ImageHelper.getInstance().displayUserHead(url, holder.head);
		}
		return convertView;
	}

	class SearchPersonHolder {
		public ImageView head;
		public TextView name;
		public TextView honorLabel;
		public TextView zanLabel;
	}

}
