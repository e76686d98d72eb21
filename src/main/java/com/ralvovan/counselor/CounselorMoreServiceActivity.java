/*
 * Lists the services of the advisor whose id arrives in the "id" extra, page by page.
 * requestServices posts the uid and page under request code 241 with a cache key built from the
 * uid. When asked for cache and a cached string exists under that key, it also starts a
 * CounselorMoreServiceCacheThread before the network call. loadServices rebuilds the adapter on
 * page 1 and appends to the shared services list on later pages. Pull-to-refresh resets the page,
 * and load-more derives the next page from the number of services held.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvovan.session.UserSession;
import com.ralvovan.adapter.CounselorServiceAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.ServiceInfo;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CounselorMoreServiceActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	String userId;
	private ListView listView;
	private CounselorServiceAdapter adapter;
	/**
	 * Backing list for the adapter: page 1 replaces it, and later pages add into this same list,
	 * so notifyDataSetChanged on the list's adapter shows the new rows.
	 */
	private ArrayList services = new ArrayList();
	PullToRefreshLayout refreshLayout = null;

	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counselor_service);
		findViews();
		bindListeners();
		createHandler();

		requestServices(false);
	}

	@SuppressLint("HandlerLeak")
	private void createHandler() {
		handler = new CounselorMoreServiceHandler(this);
	}

	void loadServices(Object responseValue) {
		ArrayList datas = JsonUtils.toList(responseValue);

		// Only a null parse result leads to the "no more data" toast, on any page; an empty list
		// on page 1 instead shows the no_data view.
		if (datas != null) {
			if (page == 1) {
				services = ServiceInfo.fromMapList(datas);
				if (services != null && services.size() > 0) {
					adapter = new CounselorServiceAdapter(this, services,
							listView);
					listView.setAdapter(adapter);
					refreshLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.no_data).setVisibility(View.GONE);
				} else {
					refreshLayout.setVisibility(View.GONE);
					findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				}
			} else {
				ArrayList moreServices = ServiceInfo.fromMapList(datas);
				ServiceInfo.addAll(services, moreServices);
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		} else {
			showToast("没有更多数据");
		}
		refreshLayout.finishRefresh(0);
	}

	private void requestServices(final boolean cache) {
		showLoading();
		ApiRequest apiRequest = new ApiRequest(handler);
		apiRequest.setRequestCode(241);
		// The key joins a fixed prefix with the uid, so each advisor has its own cache entry; the
		// same string is checked before the cache thread is started.
		apiRequest.setCacheKey("counselor_service_cache" + userId);
		apiRequest.setApiName("advisor_tags");

		HashMap params = new HashMap();
		params.put("uid", userId);
		params.put("page", String.valueOf(page));
		if (cache && UserSession.getString("counselor_service_cache" + userId) != null) {
			Thread thread = new CounselorMoreServiceCacheThread(this, apiRequest);
			thread.start();
		}
		RequestClient.postAsync(this,
				"http://api.counselapp.example/consultant/api/advisor_tags/", params, apiRequest);
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void findViews() {
		// Assumes the launching intent carries extras, since getExtras() is dereferenced directly.
		userId = getIntent().getExtras().getString("id");
		this.listView = (ListView) findViewById(R.id.counselor_service_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		requestServices(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (services != null) {
			// Example: 10 services give page 2; 15 services give 15 / 10 + 2 = 3.
			if (services.size() % 10 == 0) {
				page = services.size() / 10 + 1;
			} else {
				page = services.size() / 10 + 2;
			}
		}
		requestServices(false);
	}
}
