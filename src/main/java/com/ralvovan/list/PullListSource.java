package com.ralvovan.list;

import android.widget.Adapter;

public interface PullListSource extends Adapter {

	/**
	 * Also used as the refresh flag for the first load.
	 */
	boolean isPaginated();

	/**
	 * An empty key disables cache reads and writes.
	 */
	String getCacheKey();

	String getApiName();

	String getTitleText();

	String getUrlPath();

	boolean shouldResetList();

	boolean isDividerHidden();

	void onItemSelected(int position);
}
