/*
 * Shows news items from the DataListAdapter's list as rows with a title, a view count and an
 * image. The row layout is inflated only for a fresh view, and its child views are cached in a
 * holder kept as the view's tag.
 */
package com.ralvovan.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.dal.NewsItem;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.List;

public class CommunityInformationAdapter extends DataListAdapter {

	public CommunityInformationAdapter(List list) {
		super(list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InformationHolder holder = null;
		// Only a fresh row pays for inflation and view lookups; a recycled row reuses the holder
		// stored in its tag.
		if (convertView==null) {
			convertView = LayoutInflater.from(App.getInstance()).inflate(
					R.layout.community_information_items, null);
			
			holder = new InformationHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.information_title);
			holder.readTimes = (TextView) convertView
					.findViewById(R.id.read_times);
			holder.head=(ImageView) convertView.findViewById(R.id.information_head);
			convertView.setTag(holder);
		} else {
			holder = (InformationHolder) convertView.getTag();
		}
		NewsItem news = (NewsItem) getItem(position);
		holder.title.setText(news.getTitle());
		holder.readTimes.setText(news.getViews());
		// Passes the user head drawable as the default image for this request.
		ImageHelper.getInstance().displayImageWithDefault(news.getImage(), holder.head,R.drawable.user_head);
		return convertView;
	}

	class InformationHolder {
		public TextView title;
		public TextView readTimes;
		public ImageView head;
	}

}
