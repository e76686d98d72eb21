package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.ArrayList;

/**
 * Lists topics (search results, followed topics, a counselor's topics) by name; each item must be
 * a TopicInfo.
 */
public class TopicAdapter extends DataListAdapter {
	private Context context;

	public TopicAdapter(Context context, ArrayList items) {
		super(items);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A single text row needs no holder. The title is looked up again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_content_topic_items, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.search_content_title);
		// Each item must be a TopicInfo, or the cast fails.
		TopicInfo topic = (TopicInfo) getItem(position);
		title.setText(topic.getName());
		return convertView;
	}

}
