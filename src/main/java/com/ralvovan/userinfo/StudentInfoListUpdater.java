/*
 * Runnable that applies one page of dynamic-list results to StudentInfoDynamicListActivity. Page 1
 * replaces the adapter or shows the empty view, and later pages append to the existing adapter.
 * Every run ends the refresh with 0.
 */
package com.ralvovan.userinfo;

import android.view.View;

import com.ralvovan.adapter.ActivityAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.dal.Notice;

import java.util.ArrayList;

//动态列表
class StudentInfoListUpdater implements Runnable {

	private final ArrayList list;
	final StudentInfoDynamicListActivity activity;

	StudentInfoListUpdater(
			final StudentInfoDynamicListActivity studentInfoDynamicListActivity,
			final ArrayList newsList) {
		super();
		this.activity = studentInfoDynamicListActivity;
		this.list = newsList;
	}

	@Override
	public void run() {
		activity.hideLoading();
		// An empty or null first page hides the list and shows no_data instead.
		if (activity.page == 1) {
			if (list != null && list.size() > 0) {
				activity.dynamicAdapter = new ActivityAdapter(activity, list);
				activity.listView.setAdapter(activity.dynamicAdapter);
				activity.refreshLayout.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.no_data).setVisibility(View.GONE);
			} else {
				activity.refreshLayout.setVisibility(View.GONE);
				activity.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			}
		} else {
			// Later pages need dynamicAdapter built by an earlier first page; an empty result only
			// shows the no_more toast and keeps the list.
			if (list == null || list.size() == 0) {
				activity.showToast(R.string.no_more);
			} else {
				Notice.addAll(activity.dynamicAdapter.getData(), list);
				activity.dynamicAdapter.notifyDataSetChanged();
			}
		}
		activity.refreshLayout.finishRefresh(0);
	}
}
