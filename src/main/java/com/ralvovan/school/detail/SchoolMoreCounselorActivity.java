/*
 * Lists counselors for one school in pages of ten. The school name comes from the TopicInfo in the
 * launching intent. Each signed POST is given responseData, and after the handler receives code
 * 207, showCounselors reads the result back from that same map. Pull-to-refresh resets to page 1
 * and rebuilds the adapter, while load-more computes the next page and appends to the existing
 * adapter. Tapping a row opens that counselor's profile.
 */
package com.ralvovan.school.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.CounselorAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SchoolMoreCounselorActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	private TopicInfo topicInfo = null;
	private TextView submitView = null;
	private TextView titleView = null;
	/**
	 * 1-based page sent with each request; showCounselors replaces the list when this is 1 and
	 * appends otherwise.
	 */
	private int page = 1;
	PullToRefreshLayout refreshLayout = null;
	private ListView listView = null;
	private CounselorAdapter adapter = null;

	/**
	 * Created once on the first request and reused by every later one; showCounselors reads the
	 * response from it.
	 */
	private HashMap responseData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		bindViews();
		bindListeners();
		// The handler must exist before loadTopicFromIntent, because that may start a request that
		// posts to it.
		initHandler();
		loadTopicFromIntent();
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		submitView.setOnClickListener(this);
		submitView.setVisibility(View.GONE);
	}

	private void bindViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.content_view);
		titleView = (TextView) findViewById(R.id.text_view_title);
		submitView = (TextView) findViewById(R.id.text_view_submit);
	}

	private void loadTopicFromIntent() {
		// getExtras() must be non-null. Without a text_entity, topicInfo stays null and no request
		// is sent, though the fixed title is still set.
		topicInfo = getIntent().getExtras().getParcelable("text_entity");
		titleView.setText(R.string.school_detail_counselor_list);
		if (topicInfo != null) {
			requestCounselors();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Adapter data holds the UserInfo objects parsed in showCounselors, so the row position
		// indexes straight into it.
		UserInfo userInfo = (UserInfo) adapter.getData().get(position);
		UserActions.openProfileFromContext(this, userInfo);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new SchoolMoreCounselorHandler(this);
	}

	private void requestCounselors() {
		showLoading();
		if(responseData == null){
			responseData = new HashMap();
		}
		// Request code 207 makes the handler call showCounselors when the response arrives.
		ApiRequest apiRequest = new ApiRequest(handler, responseData);
		apiRequest.setRequestCode(207);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// Ten rows per page; onLoadMore derives the next page from this size.
		params.put("limit", "10");
		params.put("school_name", topicInfo.getName());
		RequestClient.postSignedAsync(getApplicationContext(), "http://api.app-backend.example/case/api/get_advisorexperiences/", params, apiRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	final void showCounselors() {
		// Reads get_advisorexperiences.advisor_info and parses each entry, which must be a
		// HashMap, into a UserInfo.
		HashMap result = JsonUtils.getMap(responseData, "get_advisorexperiences");
		ArrayList advisors = JsonUtils.getList(result, "advisor_info");
		ArrayList userInfos = new ArrayList();
		for(Object o : advisors){
			userInfos.add(UserInfoParser.parseUserInfo((HashMap) o));
		}
		// On page 1, a non-empty result replaces the adapter and shows the list, and an empty one
		// swaps the list for the no_data view. Later pages append to the existing adapter, or
		// toast that there is nothing more when empty.
		if (page == 1) {
			if (userInfos != null && userInfos.size() > 0) {
				adapter = new CounselorAdapter(this, userInfos);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			}
		} else {
			if (advisors != null && advisors.size() != 0) {
				UserInfo.addAll(adapter.getData(), userInfos);
				adapter.notifyDataSetChanged();
			} else {
				showToast(R.string.no_more);
			}
		}
		// The success path passes 0, and the handler passes 1 on error codes.
		refreshLayout.finishRefresh(0);
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		page = 1;
		requestCounselors();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// With no adapter yet, page keeps its current value before the request is sent.
		if(adapter != null && adapter.getData() != null){
			// Derives the next page from the count already loaded at 10 per page, as the question
			// list does: 20 items give page 3, 25 items (a short last page) give page 4.
			if (adapter.getData().size() % 10 == 0) {
				page = adapter.getData().size() / 10 + 1;
			} else {
				page = adapter.getData().size() / 10 + 2;
			}
		}
		requestCounselors();
	}

	/**
	 * Wraps the school name as both fields of a TopicInfo under the text_entity key that
	 * loadTopicFromIntent reads.
	 */
	public static void start(String schoolName, Activity activity) {
		Intent intent = new Intent(activity, SchoolMoreCounselorActivity.class);
		intent.putExtra("text_entity", new TopicInfo(schoolName, schoolName));
		activity.startActivity(intent);
	}
}
