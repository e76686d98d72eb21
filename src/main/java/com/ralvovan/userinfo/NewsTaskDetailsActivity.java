/*
 * Lists notification entries from the potential_list API, 10 per page, in a pull-to-refresh list.
 * loadTasks shows a loading indicator, tags an ApiRequest with code 251 and a per-user cache key,
 * and starts NewsTaskDetailsLoadThread when cached data exists. It then posts the network request,
 * with NewsTaskDetailsHandler installed as the request's handler. renderList hides the indicator
 * and either installs a new NewsTaskAdapter or appends to the adapter's data, depending on page.
 * Each row shows content, time, user name and a phone number that can be tapped.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.pulllayout.DataListAdapter;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsTaskDetailsActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {

	PullToRefreshLayout refreshLayout = null;
	private ListView listView = null;
	private DataListAdapter adapter = null;
	/**
	 * 1-based page number; renderList treats page 1 as a full reload.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_task);
		findViews();
		bindListeners();
		initHandler();
		loadTasks(true);
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);

		listView.setOnItemClickListener(this);

	}

	private void findViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.news_task_view);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Assigns the inherited handler field, which loadTasks passes into each ApiRequest.
		handler = new NewsTaskDetailsHandler(this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		loadTasks(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Same arithmetic as the "limit" of 10 in loadTasks: 30 loaded rows give page 4, and 35
		// rows give 35/10+2 = 5. With no adapter yet, page keeps its value.
		if (adapter != null) {
			if(adapter.getData().size()%10 == 0){    
				page = adapter.getData().size()/10 + 1;  
					
				}else{	
				page = adapter.getData().size()/10 + 2;
					
			    }
		}
		loadTasks(false);
	}

	private void loadTasks(boolean tryLoadFromCache) {
		// hideLoading in renderList balances this call.
		showLoading();
		ApiRequest request = new ApiRequest(handler);
		request.setRequestCode(251);
		request.setCacheKey("my_news_task_cache"
				+ UserSession.getUserInfo().getUid());
		request.setApiName("potential_list");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// Page size of 10, which onLoadMore's arithmetic depends on.
		params.put("limit", "10");
		if (tryLoadFromCache
				&& UserSession.getString("my_news_task_cache"
						+ UserSession.getUserInfo().getUid()) != null) {
			new NewsTaskDetailsLoadThread(this, request).start();
		}
		RequestClient.postAsync(getApplicationContext(), "https://api.studyabroad.example/home/api/potential_list/",
				params, request);
	}

	void showTasks(Object jsonData) {
		ArrayList<?> list = JsonUtils.toList(jsonData);
		if (list != null) {
			ArrayList<String> strlist = new ArrayList<String>();
			for (Object object : list) {
				if (JsonUtils.getString((HashMap<String, String>) object,
						"notify_content") != null) {
					strlist.add(JsonUtils.getString(
							(HashMap<String, String>) object, "notify_content")
							+ "\n"
							+ JsonUtils.getString(
									(HashMap<String, String>) object,
									"modify_at"));
				}
			}
		}

		// list may be null here, and renderList handles that case.
		renderList(list);
	}

	private void renderList(ArrayList<?> list) {
		hideLoading();
		// On the first page, an empty or null result hides the list and shows no_data instead.
		if (page == 1) {
			if (list != null && list.size() > 0) {
				adapter = new NewsTaskAdapter(list);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			}
		} else {
			// On later pages, an empty result means the end was reached, so only a toast is shown.
			if (list == null || list.size() == 0) {
				showToast(R.string.no_more);
			} else {
				// Appends straight into the adapter's data list, so notifyDataSetChanged is needed
				// for the rows to appear.
				adapter.getData().addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
        refreshLayout.finishRefresh( 0 );
	}

    /**
     * Adapter that builds one row per task map, reading notify_content, modify_at, user_name and
     * mobile, or phone when mobile is absent.
     */
    class NewsTaskAdapter extends DataListAdapter {
		public NewsTaskAdapter(List<?> data) {
			super(data);
		}

		/**
		 * Holds the row's four TextViews so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView content = null;
			TextView time = null;
			TextView userName = null;
			TextView phone = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and tags a new row only when the ListView has no recycled view to reuse.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.list_item_new_resource, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.text_view_1);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.text_view_2);
				viewHolder.userName = (TextView) convertView
						.findViewById(R.id.text_view_3);
				viewHolder.phone = (TextView) convertView
						.findViewById(R.id.text_view_4);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HashMap map = (HashMap) getItem(position);
			String content = JsonUtils.getString(map, "notify_content");
			String time = JsonUtils.getString(map, "modify_at");

			String userName = JsonUtils.getString(map, "user_name");

			String phoneStr = JsonUtils.getString(map, "mobile");
			if (phoneStr == null) {
				phoneStr = JsonUtils.getString(map, "phone");
			}
			viewHolder.content.setText(content);
			viewHolder.time.setText(time);
			// Clearing the listener when there is no number stops a recycled row from keeping the
			// previous row's tap action.
			if (!TextUtils.isEmpty(phoneStr)) {
				viewHolder.phone
						.setOnClickListener(new PhoneClickListener(this,
								phoneStr));
			} else {
				viewHolder.phone.setOnClickListener(null);
			}

			// A missing user name is shown as the fixed anonymous-user label.
			viewHolder.userName.setText(userName == null ? "匿名用户" : userName);
			viewHolder.phone.setText(phoneStr);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		}
	}

    @Override
    protected void onRestoreState(android.os.Bundle bundle) {
        // Reloads the current page from the network only, without the cache.
        loadTasks(false);
    }
}
