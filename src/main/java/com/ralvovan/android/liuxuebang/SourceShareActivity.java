/*
 * Shows activities in two lists, new ones and past ones, fetched with request code 261 in pages of
 * 10. Only the first load may also start SourceShareLoadThread with the same ApiRequest when
 * activity_list_cache is stored, so cached data can appear alongside the network reply. The shared
 * params map is cleared and handed to each request, and handleActivityList reads the activity
 * object from it. Tapping an entry opens CommunityDetailsActivity with that entry's title and
 * link.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvovan.adapter.HotActivityAdapter;
import com.ralvovan.adapter.OldActivityAdapter;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.BannerItem;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.PullToRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 留学分享,活动列表展示
 * 
 */
@SuppressLint("HandlerLeak")
public class SourceShareActivity extends BaseActivity implements
		OnRefreshListener {
	private ListView hotListView, oldListView;
	/**
	 * Both lists persist across pages; page 1 replaces the hot list and clears the old one.
	 */
	private ArrayList hotList = new ArrayList();
	private ArrayList oldList = new ArrayList();
	private int page = 1;
	private HashMap params = null;
	private HotActivityAdapter hotAdapter;
	private OldActivityAdapter oldAdapter;
	private PullToRefreshLayout refreshLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_share);
		findViews();
		bindListeners();
		initHandler();
		loadActivities(true);
	}

	private void bindListeners() {
		hotListView.setOnItemClickListener(this);
		oldListView.setOnItemClickListener(this);
		findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// When the tapped list's adapter has no data, the detail screen still opens, without a
		// title or link.
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent(this, CommunityDetailsActivity.class);
		switch (parent.getId()) {
		case R.id.hot_activity_list_view:
			if (hotAdapter.getData().size() > 0) {
				intent.putExtra("linktitle",
						((BannerItem) hotAdapter.getData().get(position))
								.getTitle());
				intent.putExtra("linkurl",
						((BannerItem) hotAdapter.getData().get(position))
								.getLink());
			}
			break;
		case R.id.old_activity_list_view:
			if (oldAdapter.getData().size() > 0) {
				intent.putExtra("linktitle",
						((BannerItem) oldAdapter.getData().get(position))
								.getTitle());
				intent.putExtra("linkurl",
						((BannerItem) oldAdapter.getData().get(position))
								.getLink());
			}
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		}
	}

	private void loadActivities(boolean useCache) { // 请求活动列表
		showLoading();
		if (params == null)
			params = new HashMap();
		// Cleared so that keys from an earlier response do not linger into this one.
		params.clear();
		ApiRequest apiRequest = new ApiRequest(handler,
				params);
		apiRequest.setRequestCode(261);
		apiRequest.setCacheKey("activity_list_cache");
		HashMap reqMap = new HashMap();
		reqMap.put("page", String.valueOf(page));
		reqMap.put("limit", "10");
		// 如果有缓存，则先使用缓存
		if (useCache) { // 优先返回缓存
			// The cache is consulted only when useCache is true, which happens only on create; the
			// network request below is always sent.
			if (UserSession.getString("activity_list_cache") != null) {
				new SourceShareLoadThread(this, apiRequest).start();
			}
		}
		RequestClient.postAsync(getApplicationContext(),
				"http://api.app.example/home/api/get_activity/", reqMap, apiRequest);
	}

	private void initHandler() {
		handler = new SourceShareHandler(this);
	}

	final void handleActivityList() {
		// "new" feeds the hot list and "old" the past list, both inside the activity object.
		HashMap dataMap = JsonUtils.getMap(params, "activity");
		ArrayList newList = JsonUtils.getList(dataMap, "new");
		ArrayList oldActivityList = JsonUtils.getList(dataMap, "old");

		if (newList != null) {
			// On page 1, an empty new list shows the no_data view instead of setting an adapter.
			if (page == 1) {
				hotList = BannerItem.fromMapList(newList);
				if (hotList != null && hotList.size() > 0) {
					hotAdapter = new HotActivityAdapter(
							SourceShareActivity.this, hotList);
					hotListView.setAdapter(hotAdapter);
				} else {
					findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				}
			} else { // 加载下一页
				// Later pages append, then refresh whatever adapter the list view holds.
				hotList.addAll(BannerItem.fromMapList(newList));
				((BaseAdapter) hotListView.getAdapter())
						.notifyDataSetChanged();
			}
		}
		if (page == 1) { // 重新加载时换掉已有的往期活动
			oldList.clear();
		}
		// Past entries from each page are appended; the adapter is created once, and that first
		// time also reveals the past-activity section.
		oldList.addAll(BannerItem.fromMapList(oldActivityList));
		if (oldList.size() != 0) {
			if (oldAdapter == null) {
				findViewById(R.id.view_old_activity).setVisibility(View.VISIBLE);
				oldAdapter = new OldActivityAdapter(SourceShareActivity.this,
						oldList);
				oldListView.setAdapter(oldAdapter);
			} else {
				// On a later page, an empty old list means there is nothing more to show.
				if (oldActivityList == null || oldActivityList.size() == 0) {
					showToast(R.string.no_more);
				} else {
					oldAdapter.notifyDataSetChanged();
				}
			}
			refreshLayout.finishRefresh(0);
		}
	}

	private void findViews() {
		hotListView = (ListView) findViewById(R.id.hot_activity_list_view);
		oldListView = (ListView) findViewById(R.id.old_activity_list_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) { // 重新加载
		// A refresh reloads page 1 from the network without the cache.
		this.page = 1;
		loadActivities(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// The next page is worked out from the past list if it has entries, otherwise from the hot
		// list. Example: 30 entries move the page from 3 to 4, while 25 entries add 2.
		if (oldList.size() > 0) {
			if (oldList.size() % 10 == 0) { // 最后一页已满，则加1页
				this.page++;
			} else {
				this.page += 2;
			}
		} else {
			if (hotList.size() % 10 == 0) { // 最后一页已满，则加1页
				this.page++;
			} else {
				this.page += 2;
			}
		}
		loadActivities(false);
	}
}
