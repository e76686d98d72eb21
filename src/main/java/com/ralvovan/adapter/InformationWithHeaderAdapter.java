/*
 * Lists news items in a ListView, optionally preceded by one banner row. When showHeader is set,
 * every count and index is shifted by one: position 0 is the banner view supplied by
 * BannerManager, and position n shows items[n-1]. Two view types keep the banner view from being
 * recycled into a news row or the reverse.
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
import com.ralvovan.base.App;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.NewsItem;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.notify.BannerManager;

import java.util.ArrayList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class InformationWithHeaderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	// Held as a field but reassigned on every news bind, so it only ever refers to the row
	// currently being bound.
	private InformationHolder holder;
	private boolean showHeader = false;
	
	public InformationWithHeaderAdapter(Context context, ArrayList items, boolean showHeader){
		this.context = context;
		this.items = items;
		this.showHeader = showHeader;
	}

	@Override
	public int getCount() {
		// Example: three items with the header give four rows; without it, three.
		return showHeader ? items.size() + 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Shifted by the header as in getView, so row 1 gives items[0].
		return items.get(showHeader ? position - 1 : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	@Override
	public int getViewTypeCount() {
		return showHeader ? 2 : 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is the banner and type 1 every news row. With no header every row is type 1,
		// which matches the single view type reported above.
		return (showHeader && position == 0) ? 0 : 1;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			// The banner manager is built from the first activity the App tracks, cast to
			// BaseActivity. The recycled convertView is ignored for this row.
			BannerManager manager = BannerManager.getInstance((BaseActivity)App.getInstance().getActivities().get(0));
			convertView = manager.getView();
		}else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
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
			// Shifted by the header row in the same way as getItem.
			NewsItem news = (NewsItem) items.get(showHeader ? position - 1 :  position);
			holder.title.setText(news.getTitle());
			holder.readTimes.setText(news.getViews());
			ImageHelper.getInstance().displayImageWithDefault(news.getImage(), holder.head,R.drawable.user_head);
		}
		
		return convertView;
	}

	
	class InformationHolder {
		public TextView title;
		public TextView readTimes;
		public ImageView head;

	}

}
