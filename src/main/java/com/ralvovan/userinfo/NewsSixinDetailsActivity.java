/*
 * Shows the signed-in user's private message conversations in a pull-to-refresh list that loads
 * one page at a time. onCreate wires the views, installs NewsSixinDetailsHandler and starts
 * loadMessages(true). loadMessages tags each ApiRequest with code 221 and a per-user cache key.
 * When cached data exists, it also starts a load thread before posting the network request.
 * showMessages replaces the list when page is 1 and appends otherwise. Tapping a row opens
 * NewsSixinChatActivity for a result, and onActivityResult clears the cached chat partner when
 * that activity returns OK.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvovan.adapter.MessageListAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsSixinDetailsActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {

	PullToRefreshLayout refreshLayout = null;
	private ListView listView = null;
	private Handler messageHandler;
	private ArrayList dataList = null;
	private MessageListAdapter adapter = null;
	/**
	 * 1-based page number sent with every request; showMessages reads it to choose between
	 * replacing and appending.
	 */
	private int page = 1;

	/**
	 * Stays null when nobody is logged in, in which case string concatenation turns the cache key
	 * into "my_sixin_cache" followed by "null".
	 */
	String userId = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 103 is the request code passed to startActivityForResult in onItemClick, so the cached
		// chat partner is cleared only when a chat opened from this list returns OK.
		if (resultCode == RESULT_OK && requestCode == 103) {
			// 清除缓存的聊天对象。
			UserSession.putString("chat_person_id_aaaa", null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_sixin);
		findViews();
		bindListeners();
		initHandler();
		showLoading();
		loadMessages(true);
	}

	/**
	 * A cached load and a network load can both run for the same request, so results may be
	 * delivered twice.
	 */
	private void loadMessages(Boolean useCache) {
		ApiRequest request = new ApiRequest(messageHandler);
		request.setRequestCode(221);
		if (UserSession.isLoggedIn()) {
			userId = UserSession.getUserInfo().getUid();
		}

		request.setCacheKey("my_sixin_cache" + userId);
		request.setApiName("get_message_list");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		if (useCache
				&& UserSession.getString("my_sixin_cache" + userId) != null) {
			new NewsSixinDetailsLoadThread(this, request).start();
		}
		RequestClient.postAsync(getApplicationContext(), "https://api.studyabroad.example/inbox/api/get_message_list/", params,
				request);

	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		messageHandler = new NewsSixinDetailsHandler(this);
	}

	/**
	 * Page 1 rebuilds the adapter and toggles between the list and the no_data view; later pages
	 * only append or show a "no more" toast.
	 */
	void showMessages(Object jsonData) {
		if (page == 1) {
			dataList = JsonUtils.toList(jsonData);

			if (dataList != null && dataList.size() > 0) {
				adapter = new MessageListAdapter(this, dataList);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			}

		} else {
			ArrayList<?> retList = JsonUtils.toList(jsonData);
			if (retList == null || retList.size() == 0) {
				showToast(R.string.no_more);
			} else {
				// Adds the new page to dataList and then tells the list's current adapter to
				// redraw.
				JsonUtils.appendList(dataList, retList);
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		}

        // Runs in every branch, including empty pages, so the pull gesture always ends.
        refreshLayout.finishRefresh(0);

	}
	
	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);

		listView.setOnItemClickListener(this);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, NewsSixinChatActivity.class);
		intent.putExtra("user_name", JsonUtils.getString(
				(HashMap<String, String>) dataList.get(position), "user_name"));
		// This local declaration shadows the userId field.
		String userId = JsonUtils.getString(
				(HashMap<String, String>) dataList.get(position), "uid");
		String recipientRealId = JsonUtils.getString(
				(HashMap<String, String>) dataList.get(position),
				"recipient_real_id");
		intent.putExtra("uid", userId);
		intent.putExtra("recipient_real_id", recipientRealId);
		intent.putExtra("dialog_id", JsonUtils.getString(
				(HashMap<String, String>) dataList.get(position), "id"));
		// Request code 103 is the value that onActivityResult checks for.
		startActivityForResult(intent, 103);
	}

	private void findViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.my_sixin_view);
		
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

    @Override
    public void onRefresh( PullToRefreshLayout pullToRefreshLayout )
    {
        // Resetting to 1 makes the response replace the whole list.
        page = 1;
        loadMessages(false);
    }

    /**
     * Works out the next page from the number of rows already loaded, assuming 10 rows per page.
     * With 20 rows the result is 20/10+1 = 3; with 25 rows it is 25/10+2 = 4. When dataList is
     * null, page is left unchanged.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        if (dataList != null) {
			if(dataList.size()%10 == 0){    
			page = dataList.size()/10 + 1;  
				
			}else{	
			page = dataList.size()/10 + 2;
				
		    }
            
        }

        loadMessages(false);
    }

    @Override
    protected void onRestoreState(Bundle bundle) {
        // Reloads the current page without trying the cache.
        loadMessages(false);
    }
}
