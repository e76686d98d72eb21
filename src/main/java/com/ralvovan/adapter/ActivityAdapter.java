package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.Notice;
import com.ralvovan.pulllayout.DataListAdapter;
import com.ralvovan.view.DynamicView;

import java.util.ArrayList;

/**
 * Lists a user's actions (Notice items); each row is a {@link DynamicView}. The context must be
 * an Activity, because the row opens other screens from it.
 */
public class ActivityAdapter extends DataListAdapter {
	private Context context;

	public ActivityAdapter(Context context, ArrayList items) {
		super(items);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All rows share one layout, so any recycled view is reused as is and only its DynamicView
		// is rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dynamic_layout_item, null);
		}
		DynamicView dynamicView = (DynamicView) convertView
				.findViewById(R.id.dynamic_view);
		// Each item must be a Notice, or the cast fails.
		dynamicView.setData((Notice) getItem(position));
		return convertView;
	}

}
