/*
 * Lists conversations, one row per HashMap in items, showing the other user's name, the last
 * message and an avatar. Values are read by key through JsonUtils.getString. Each row's views are
 * cached in a ViewHolder stored as its tag, so recycled rows skip the lookups.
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
import com.ralvovan.image.ImageHelper;
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	private ViewHolder holder;

	public MessageListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the conversation map.
		return position;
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
					R.layout.my_sixin_items, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.search_user_head);
			holder.name = (TextView) convertView.findViewById(R.id.sixin_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.sixin_content);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		HashMap conversation = (HashMap) items.get(position);

		holder.name.setText(JsonUtils.getString(conversation, "user_name"));
		holder.content.setText(JsonUtils.getString(conversation, "last_message"));
		// Clears any picture this recycled view showed for an earlier conversation before
		// displayUserHead loads this row's avatar.
		holder.avatar.setImageDrawable(null);

		// The avatar_file value is passed to displayUserHead as the image location.
		String url = JsonUtils.getString(conversation, "avatar_file");
		ImageHelper.getInstance().displayUserHead(url,holder.avatar);
		return convertView;

	}

	class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView content;
	}

}
