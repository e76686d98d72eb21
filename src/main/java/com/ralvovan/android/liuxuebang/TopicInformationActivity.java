/*
 * Shows a topic as two tabs: a paged question list fetched by tag, and an information fragment
 * built from the topic name. onCreate reads the TopicInfo extra, creates the handler, selects the
 * question tab and posts the tag question request (code 207). handleQuestionList receives a page
 * of items and builds parallel question, answer and topic-label lists for
 * CommunityQuestionAdapter. Switching tabs toggles which of the refresh layout and the fragment
 * container is visible, and the fragment is created once, on first selection. open starts this
 * screen from just a topic name.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.CommunityQuestionAdapter;
import com.ralvovan.base.App;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.fragment.CommunityInformationFragment;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicInformationActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	private TopicInfo topic = null;
	private TextView titleView = null;
	private int page = 1;
	PullToRefreshLayout refreshLayout = null;
	private ListView listView = null;
	private CommunityQuestionAdapter adapter = null;
	private FrameLayout container = null;
	private TextView questionTab = null;
	private TextView informationTab = null;
	private BaseFragment fragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_topic_information);

		bindViews();

		bindListeners();

		// Must run before loadTopic and loadQuestions, since each ApiRequest takes the handler
		// field as it is at construction.
		initHandler();

		loadTopic();

		// performClick reaches switchTab(true) through onClick only because bindListeners has
		// already registered this activity on the tab.
		questionTab.performClick();
		// Reads topic.getTopicId() directly, so it depends on the launching intent carrying a
		// "text_entity" topic.
		loadQuestions();
	}

	private void bindListeners() {

		findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		questionTab.setOnClickListener(this);
		informationTab.setOnClickListener(this);
	}

	private void bindViews() {

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.content_view);
		titleView = (TextView) findViewById(R.id.text_view_title);
		questionTab = (TextView) findViewById(R.id.tv_question);
		informationTab = (TextView) findViewById(R.id.tv_information);
		container = (FrameLayout) findViewById(R.id.container);
	}

	private void loadTopic() {

		Bundle bundle = getIntent().getExtras();
		topic = bundle.getParcelable("text_entity");
		if (topic != null) {
			titleView.setText(topic.getName());
			loadQuestions();
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {

		handler = new TopicInformationHandler(this);
	}

	private void loadQuestions() {
		// Loading is shown on every call, including refresh and load-more, and this method does
		// not dismiss it.
		showLoading();
		ApiRequest request = new ApiRequest(handler);
		request.setRequestCode(207);
		// Builds the same key string as TopicActivity for a given topic id.
		request.setCacheKey("hot_question_cache" + topic.getTopicId());
		request.setApiName("get_tag_question_list");
		HashMap params = new HashMap();
		params.put("page", String.valueOf(page));
		// One topic id is sent under a different tag value. Every other id is sent unchanged as
		// the tag.
		if ("留学申请".equals(topic.getTopicId())) {
			params.put("tag", "申请攻略");
		} else {
			params.put("tag", topic.getTopicId());
		}
		RequestClient.postAsync(getApplicationContext(), "http://api.studyabroad.example/question/api/get_tag_question_list/", params, request);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.tv_question:
			switchTab(true);
			break;
		case R.id.tv_information:
			switchTab(false);
			break;
		case R.id.view_back:
			finish();
			break;
		}
	}

	private void switchTab(boolean showQuestions) {
		if (showQuestions) {
			// Colours are ARGB ints: the selected tab gets the first colour and the other tab the
			// second, and only the divider under the selected tab is shown.
			questionTab.setTextColor(0xffe63214);
			informationTab.setTextColor(0xff383d49);
			findViewById(R.id.divider_1).setVisibility(View.VISIBLE);
			findViewById(R.id.divider_2).setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
		} else {
			questionTab.setTextColor(0xff383d49);
			informationTab.setTextColor(0xffe63214);
			findViewById(R.id.divider_1).setVisibility(View.GONE);
			findViewById(R.id.divider_2).setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			// the information fragment is created on first use
			if (fragment == null) {
				// Later switches reuse this instance, so its content survives tab changes.
				// loadData runs only once, right after the add is committed.
				fragment = CommunityInformationFragment.newInstance(topic.getName());
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.container, fragment);
				transaction.commit();
				fragment.loadData();
			}
		}
	}

	@SuppressWarnings("unchecked")
	void handleQuestionList(Object object) {

		ArrayList items = JsonUtils.toList(object);
		ArrayList answers = new ArrayList();
		ArrayList questions = new ArrayList();
		ArrayList textEntities = new ArrayList();
		TextEntity textEntity;
		// A null list is tolerated here and simply produces empty lists.
		if (items != null) {
			for (Object obj : items) {
				textEntity = new TextEntity();
				HashMap item = (HashMap) obj;
				Question question = QuestionParser.parseQuestion(item);
				question.setUser(UserInfoParser.parseUserInfo(JsonUtils.toMap(JsonUtils.getValue(item, "question_users"))));
				questions.add(question);
				Answer answer = null;
				if (JsonUtils.hasKey(item, "answer_info")) {
					HashMap answerInfo = JsonUtils.toMap(item.get("answer_info"));
					// Uses the single-argument parseAnswer, with no explicit field names.
					answer = AnswerParser.parseAnswer(answerInfo);
					if (JsonUtils.hasKey(answerInfo, "user_info")) {
						answer.setUser(UserInfoParser.parseUserInfo(JsonUtils.toMap(answerInfo.get("user_info"))));
					}
					answer.setAddTime(JsonUtils.getString(answerInfo, "add_time"));
				}

				answers.add(answer);
				// Each item also contributes its topic id and title, so textEntities stays
				// index-aligned with questions and answers.
				textEntity.setKey(JsonUtils.getString(item, "topic_id"));
				textEntity.setText(JsonUtils.getString(item, "topic_title"));
				textEntities.add(textEntity);
			}
		}
		// Page 1 builds a new adapter. Later pages extend the existing one, which must already
		// exist.
		if (page == 1) {
			if (questions == null || questions.size() <= 0) {
				refreshLayout.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			} else {
				adapter = new CommunityQuestionAdapter(this, questions, answers, textEntities, true);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
			}
		} else {
			if (items == null || items.size() == 0) {
				showToast(R.string.no_more);
			} else {
				Answer.merge(adapter.getAnswers(), answers);
				Question.merge(adapter.getQuestions(), questions);
				// Topic labels are appended with addAll, while answers and questions go through
				// their own merge methods.
				adapter.getTextEntities().addAll(textEntities);
				adapter.notifyDataSetChanged();
			}
		}
		// Always stops the refresh indicator, whatever the page held.
		refreshLayout.finishRefresh(0);
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		page = 1;
		loadQuestions();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {

		// pages hold 10 items; a partly filled last page is requested again
		if (adapter != null && adapter.getAnswers() != null) {
			// Same rule as TopicActivity: 30 loaded items give page 4, and 31 give 31 / 10 + 2 =
			// 5. With no adapter, page stays as it was.
			if (adapter.getAnswers().size() % 10 == 0) {
				page = adapter.getAnswers().size() / 10 + 1;
			} else {
				page = adapter.getAnswers().size() / 10 + 2;
			}
		}
		loadQuestions();
	}

	/**
	 * Starts this screen from anywhere, using the first activity in the app's activity list as
	 * both context and launcher, so that list must not be empty. The name is passed as both
	 * TopicInfo constructor arguments, and loadQuestions then sends the topic id as the tag.
	 */
	public static void open(String topicName) {
		Intent intent = new Intent((Context) App.getInstance().getActivities().get(0), TopicInformationActivity.class);
		intent.putExtra("text_entity", new TopicInfo(topicName, topicName));
		((BaseActivity) App.getInstance().getActivities().get(0)).startActivity(intent);
	}
}
