/*
 * Lists a user's actions page by page in a pull-to-refresh ListView, for the UserInfo passed in
 * the "user_info" extra. loadDynamics posts page, uid and a limit of 10 with request code 245. The
 * response object reaches handleResponse through deliverResponse, is parsed with NoticeParser and
 * is shown by a StudentInfoListUpdater run on the UI thread. A refresh resets page to 1, and
 * load-more derives the next page from how many items the adapter already holds.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.ActivityAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.NoticeParser;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class StudentInfoDynamicListActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	PullToRefreshLayout refreshLayout = null;
	ListView listView = null;
	ActivityAdapter dynamicAdapter = null;

	/**
	 * The 1-based page number sent with each request. It changes only on refresh or load-more.
	 */
	int page = 1;

	private UserInfo userInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userInfo must be read before bindViews, which picks the title from userInfo.isSelf().
		userInfo = (UserInfo) this.getIntent().getExtras().getParcelable("user_info");
		this.setContentView(R.layout.activity_student_dynamic_list);
		this.bindViews();
		this.bindListeners();
		this.initHandler();
		this.loadDynamics();
	}

	private void bindListeners() {
		this.findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void bindViews() {
		refreshLayout = (PullToRefreshLayout) this
				.findViewById(R.id.refresh_view);
		listView = (ListView) this.findViewById(R.id.content_view);
		TextView titleText = (TextView) this
				.findViewById(R.id.text_view_title);
		if(userInfo.isSelf())
		{
			titleText.setText("我的动态");
		}
		else
		{
			titleText.setText("TA的动态");
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		this.handler = new StudentInfoDynamicListHandler(this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		this.loadDynamics();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With 20 items loaded, 20 % 10 is 0, so page becomes 20 / 10 + 1 = 3. When the count is
		// not a multiple of 10, the integer quotient plus 2 is used. While dynamicAdapter is null,
		// page keeps its current value.
		if (dynamicAdapter != null) {
			if (dynamicAdapter.getData().size() % 10 == 0) {
				page = dynamicAdapter.getData().size() / 10 + 1;
			} else {
				page = dynamicAdapter.getData().size() / 10 + 2;
			}
		}
		this.loadDynamics();
	}

	private void loadDynamics() {
		this.showLoading();
		ApiRequest requestTask = new ApiRequest(this.handler);
		requestTask.setApiName("user_actions");
		requestTask.setRequestCode(245);
		HashMap params = new HashMap();
		params.put("page", String.valueOf(page));
		params.put("uid", userInfo.getUid());
		// This limit of 10 matches the divisor that onLoadMore uses to derive the page.
		params.put("limit", "10");
		RequestClient.postAsync(getApplicationContext(),
				"https://api.backend.example/people/api/user_actions/", params, requestTask);
	}

	// Lets the handler reach the private response parser
	static void deliverResponse(StudentInfoDynamicListActivity activity, Object obj) {
		activity.handleResponse(obj);
	}

	// 服务端数据字段映射
	private void handleResponse(Object obj) {
		// 转为ArrayList对象
		ArrayList dynamicResult = JsonUtils.toList(obj);
		// 解析ArrayList对象
		ArrayList dynamicNotices = null;
		// When toList yields null, null is passed on to showDynamicList.
		if (dynamicResult != null) {
			dynamicNotices = NoticeParser.parseNoticeList(dynamicResult, userInfo);
		}
		showDynamicList(dynamicNotices);
	}

	private void showDynamicList(ArrayList dynamicNotices) {
		StudentInfoListUpdater listUpdater = new StudentInfoListUpdater(this,
				dynamicNotices);
		// runOnUiThread runs the updater at once when already on the UI thread and otherwise posts
		// it there.
		runOnUiThread(listUpdater);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;

		default:
			break;
		}
	}

}
