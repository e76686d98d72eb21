package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.ArrayList;

/**
 * Lists topic names (plain strings), one text per row.
 */
public class TopicNameAdapter extends DataListAdapter {
	private Context context;

	public TopicNameAdapter(Context context, ArrayList names) {
		super(names);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when no row is recycled. The text is set again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.text_view_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.item_text_view);
		// Items must be Strings; any other type fails the cast.
		textView.setText((String) getItem(position));
		return convertView;
	}

}
