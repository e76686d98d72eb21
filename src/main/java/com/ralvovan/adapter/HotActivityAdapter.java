/*
 * Shows each BannerItem as a row with its title and its banner image. The row layout is chosen
 * when the adapter is built, so a subclass can reuse the same binding with another layout. That
 * layout must contain views with the ids source_head and source_title.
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
import com.ralvovan.dal.BannerItem;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.ArrayList;

/**
 * Lists the current activities (BannerItem) with their banner image and title.
 */
public class HotActivityAdapter extends DataListAdapter {
	private Context context;
	/** 每行的布局 */
	private int layoutId;

	public HotActivityAdapter(Context context, ArrayList items) {
		// The public constructor always uses the hot-share row layout.
		this(context, items, R.layout.source_hot_share_items);
	}

	/**
	 * Protected, so callers outside the package and its subclasses cannot choose the layout. A
	 * layout without the two expected ids makes findViewById return null, and getView then fails.
	 */
	protected HotActivityAdapter(Context context, ArrayList items, int layoutId) {
		super(items);
		this.context = context;
		this.layoutId = layoutId;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder = new ActivityHolder();
			holder.banner = (ImageView) convertView.findViewById(R.id.source_head);
			holder.title = (TextView) convertView.findViewById(R.id.source_title);
			convertView.setTag(holder);
		} else {
			holder = (ActivityHolder) convertView.getTag();
		}
		BannerItem item = (BannerItem) getItem(position);
		holder.title.setText(item.getTitle());
		// source_share_bg is passed to ImageHelper as the default image for the banner.
		ImageHelper.getInstance().displayImageWithDefault(item.getBanner(), holder.banner, R.drawable.source_share_bg);
		return convertView;
	}

	class ActivityHolder {
		public ImageView banner;
		public TextView title;
	}

}
