/*
 * Turns each list element into a padded TextView that shows String.valueOf(element), using the
 * current text size, colour and optional background. TagCloudLayout.setAdapter calls getView once
 * per item, so the setters only affect the views if they are called before that.
 */
package com.ralvovan.view.tag;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 标签云的标签：每一项显示为一个 TextView，字号、颜色和背景由调用者设置
 */
public class TagCloudAdapter extends BaseAdapter {

	private Context context;
	private List list;
	private int textSize = 14;
	private int textColor = 0xff383d49;
	private int backgroundResource = 0;

	public TagCloudAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setBackgroundResource(int backgroundResource) {
		this.backgroundResource = backgroundResource;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem would then fail.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new view on every call and ignores convertView, so nothing from another item
		// carries over.
		TextView textView = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				context.getResources().getDisplayMetrics());
		textView.setPadding(padding * 2, padding, padding * 2, padding);
		textView.setText(String.valueOf(getItem(position)));
		textView.setTextSize(textSize);
		textView.setTextColor(textColor);
		// 0 means no background resource, so the TextView keeps its own default background.
		if (backgroundResource != 0) {
			textView.setBackgroundResource(backgroundResource);
		}
		return textView;
	}
}
