/*
 * Shows each string item in one text view. By default the text is prefixed with its 1-based
 * position, and the text colour can optionally be overridden. The setters only change fields, so
 * they affect only rows that are bound after the call.
 */
package com.ralvovan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.pulllayout.DataListAdapter;

import java.util.List;

/**
 * Lists plain strings, numbered "1. text" unless setShowIndex(false) is called.
 */
public class ItemListAdapter extends DataListAdapter {
	private boolean showIndex = true;
	/** 0 keeps the layout's text colour */
	private int textColor = 0;

	public ItemListAdapter(List list) {
		super(list);
	}

	public void setShowIndex(boolean showIndex) {
		this.showIndex = showIndex;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the application context from App, not with an activity's.
			convertView = View.inflate(App.getInstance(), R.layout.list_item_school_detail_string, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text_view);
		// Zero means no override. The colour is never reset, so after setTextColor(0) a reused row
		// keeps the colour it was given earlier.
		if (textColor != 0) {
			textView.setTextColor(textColor);
		}
		String text = (String) getItem(position);
		// For example, position 0 with the text "GPA" shows "1. GPA"; with showIndex false it
		// shows only "GPA".
		textView.setText(showIndex ? (position + 1) + ". " + text : text);
		return convertView;
	}

}
