/*
 * Hooks that a pull-to-refresh list screen takes from its subclass: adapter data and views,
 * request details such as URL path, API name and cache key, display options and item selection.
 */
package com.ralvovan.list;

import android.view.View;
import android.view.ViewGroup;

public interface PullListSource {

	int getCount();

	Object getItem(int position);

	int getItemViewType(int position);

	int getViewTypeCount();

	View getView(int position, View convertView, ViewGroup parent);

	boolean isPaginated();

	String getCacheKey();

	String getApiName();

	String getTitleText();

	String getUrlPath();

	boolean shouldResetList();

	boolean isDividerHidden();

	void onItemSelected(int position);
}
