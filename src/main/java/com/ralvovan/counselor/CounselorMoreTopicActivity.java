/*
 * Lists the topics of the user whose id arrives in the "id" extra; the title becomes the "my
 * topic" string when that id matches the session user. requestTopics posts the page and uid under
 * request code 243. When asked for cache and a cached string exists, it also starts a
 * CounselorMoreTopicCacheThread. loadTopics shows page 1 in a new adapter and appends later pages
 * to the adapter's data. Tapping a row opens TopicActivity with a small entity that carries the
 * topic's id and name.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.session.UserSession;
import com.ralvovan.adapter.TopicAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.TopicActivity;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.ArrayList;
import java.util.HashMap;

public class CounselorMoreTopicActivity extends BaseActivity {
	private TextView titleView;
	String userId;
	private ListView listView = null;

	private TopicAdapter adapter = null;

	/**
	 * Reassigned from each response; on page 1 it becomes the adapter's data.
	 */
	private ArrayList topics = new ArrayList();

	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_counselor_more_topic);

		findViews();
		// The extra must be non-null whenever a session user exists, because equalsIgnoreCase is
		// called on it.
		userId = getIntent().getExtras().getString("id");
		if (UserSession.getUserInfo() != null
				&& this.userId.equalsIgnoreCase(UserSession.getUserInfo().getUid())) {
			this.titleView.setText(this.getResources()
					.getString(R.string.mytopic));
		}

		bindListeners();
		createHandler();

		requestTopics(false);
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private void createHandler() {
		handler = new CounselorMoreTopicHandler(this);
	}

	void loadTopics(Object responseValue) {
		ArrayList subTopics = JsonUtils.toList(responseValue);
		// Parsing happens before the page check; on later pages the raw list, not the parsed one,
		// decides whether the no_more toast is shown.
		topics = TopicInfo.fromMapList(subTopics);
		if (page == 1) {
			if (topics != null && topics.size() > 0) {
				adapter = new TopicAdapter(this, topics);
				this.listView.setAdapter(adapter);
				// Unlike the sibling screens, this one toggles the ListView itself, since it has
				// no refresh layout.
				this.listView.setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
			} else {
				this.listView.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			}
		} else {
			if (subTopics != null && subTopics.size() != 0) {
				TopicInfo.addAll(this.adapter.getData(), topics);
				adapter.notifyDataSetChanged();
			} else {
				showToast(R.string.no_more);

			}
		}
	}

	private void requestTopics(final boolean cache) {
		showLoading();
		ApiRequest apiRequest = new ApiRequest(handler);
		apiRequest.setRequestCode(243);
		// The cache key is a fixed prefix plus the uid, giving each user a separate entry; the
		// same string is checked before the cache thread is started.
		apiRequest.setCacheKey("counselor_service_topic_cache" + userId);
		apiRequest.setApiName("reputation_topics");

		HashMap params = new HashMap();
		params.put("page", String.valueOf(page));
		params.put("uid", userId);
		// The cache thread runs alongside the network request, and the request is still posted
		// either way.
		if (cache
				&& UserSession.getString("counselor_service_topic_cache" + userId) != null) {
			Thread thread = new CounselorMoreTopicCacheThread(this, apiRequest);
			thread.start();
		}

		RequestClient.postAsync(getApplicationContext(),
				"http://api.counselapp.example/consultant/api/reputation_topics/", params,
				apiRequest);
	}

	private void findViews() {

		this.listView = (ListView) findViewById(R.id.more_topic_view);
		this.titleView = (TextView) findViewById(R.id.text_view_title);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// A fresh TopicInfo is built from the row, with its id taken from getTopicId and its name,
		// and TopicActivity receives it under "text_entity".
		TopicInfo entity = new TopicInfo();
		entity.setId(((TopicInfo) adapter.getData().get(position))
				.getTopicId());

		entity.setName(((TopicInfo) adapter.getData().get(position))
				.getName());

		Intent intent = new Intent(this, TopicActivity.class);
		intent.putExtra("text_entity", entity);
		startActivity(intent);
	}
}
