/*
 * Shows one topic's question list with its top answers in a paged pull-to-refresh list, and lets
 * the user follow the topic. onCreate reads the TopicInfo from the launching intent and creates
 * the handler. It then posts the question list request (code 207) and, for a logged-in user, the
 * follow-state request (code 239); the follow button posts code 229. Every request carries the
 * handler. handleQuestionList turns a page of items into parallel question and answer lists, and
 * the page field decides whether it builds a new adapter or extends the current one.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.session.UserSession;
import com.ralvovan.adapter.QuestionAnswerAdapter;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	HashMap focusParams = null;
	HashMap checkFocusParams = null;
	TopicInfo topic = null;
	private TextView followButton = null;
	private TextView titleView = null;
	private int page = 1;
	PullToRefreshLayout refreshLayout = null;
	private ListView listView = null;
	private QuestionAnswerAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_topic_detail);

		bindViews();

		showLoading();

		bindListeners();

		// The handler must exist before loadTopic and checkFollowState run, because each
		// ApiRequest is constructed with the handler field as it is at that moment.
		initHandler();

		loadTopic();

		// Reads topic.getTopicId(), so it relies on loadTopic having found a topic in the extras.
		checkFollowState();
	}

	private void bindListeners() {

		findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		followButton.setOnClickListener(this);
	}

	private void bindViews() {

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.content_view);
		titleView = (TextView) findViewById(R.id.text_view_title);
		followButton = (TextView) findViewById(R.id.text_view_submit);
	}

	private void loadTopic() {

		Bundle bundle = getIntent().getExtras();
		// The extra key is "text_entity" even though the value is a TopicInfo, and
		// TopicInformationActivity.open uses the same key. When the extra is absent, the title
		// stays unset and no list request is sent.
		topic = bundle.getParcelable("text_entity");
		if (topic != null) {
			titleView.setText(topic.getName());
			loadQuestions();
		}
	}

	/**
	 * The label follows topic.isFollowed(), so topic must be non-null when this runs.
	 */
	final void updateFollowButton() {

		if (topic.isFollowed()) {
			followButton.setText("已关注");
		} else {
			followButton.setText("关注");
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {

		handler = new TopicHandler(this);
	}

	private void followTopic() {

		com.umeng.analytics.MobclickAgent.onEvent(this, "click_follow_topic");
		if (checkLogin()) {
			showLoading();
			// The same map instance goes to every follow request this activity makes. It is
			// created on the first tap.
			if (focusParams == null) {
				focusParams = new HashMap();
			}
			ApiRequest request = new ApiRequest(handler, focusParams);
			request.setRequestCode(229);
			HashMap params = new HashMap();
			params.put("topic_id", topic.getTopicId());
			RequestClient.postAsync(getApplicationContext(), "http://api.studyabroad.example/topic/api/focus_topic/", params, request);
		}
	}

	private void loadQuestions() {

		ApiRequest request = new ApiRequest(handler);
		request.setRequestCode(207);
		// The cache key includes the topic id, so each topic's cached list is kept apart. The page
		// number is sent as a string.
		request.setCacheKey("hot_question_cache" + topic.getTopicId());
		request.setApiName("question_list");
		HashMap params = new HashMap();
		params.put("page", String.valueOf(page));
		params.put("topic_id", topic.getTopicId());
		RequestClient.postAsync(getApplicationContext(), "http://api.studyabroad.example/question/api/question_list/", params, request);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.text_view_submit:
			followTopic();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	void handleQuestionList(Object object) {

		ArrayList items = JsonUtils.toList(object);
		ArrayList answers = new ArrayList();
		ArrayList questions = new ArrayList();
		// Each item yields one question and exactly one slot in answers, which is null when
		// "answer_info" is missing. Index i of both lists therefore describes the same row.
		for (Object obj : items) {
			HashMap item = (HashMap) obj;
			Question question = QuestionParser.parseQuestion(item);
			question.setUser(UserInfoParser.parseUserInfo(JsonUtils.toMap(JsonUtils.getValue(item, "question_users"))));
			questions.add(question);
			Answer answer = null;
			if (JsonUtils.hasKey(item, "answer_info")) {
				HashMap answerInfo = JsonUtils.toMap(item.get("answer_info"));
				// Field names are passed in explicitly here, unlike the single-argument
				// parseAnswer used in TopicInformationActivity.
				answer = AnswerParser.parseAnswer(answerInfo, new String[] { "answer_content", "answer_id", "agree_count", "question_id", "null", "add_time" });
				if (JsonUtils.hasKey(answerInfo, "user_info")) {
					answer.setUser(UserInfoParser.parseUserInfo(JsonUtils.toMap(answerInfo.get("user_info"))));
				}
				answer.setAddTime(JsonUtils.getString(answerInfo, "add_time"));
			}
			answers.add(answer);
		}
		// Page 1 replaces whatever the list held with a fresh adapter. Later pages append to the
		// existing adapter, which must therefore already exist.
		if (page == 1) {
			if (questions == null || questions.size() <= 0) {
				refreshLayout.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			} else {
				adapter = new QuestionAnswerAdapter(this, questions, answers);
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
				adapter.notifyDataSetChanged();
			}
		}
		// Reached on every path, so the pull-to-refresh indicator stops even for empty pages.
		refreshLayout.finishRefresh(0);
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		// Resetting to 1 makes handleQuestionList rebuild the adapter rather than append.
		page = 1;
		loadQuestions();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {

		// pages hold 10 items; a partly filled last page is requested again
		if (adapter != null && adapter.getAnswers() != null) {
			// Worked numbers: with 20 answers loaded, 20 % 10 is 0, so page becomes 20 / 10 + 1 =
			// 3. With 25 loaded, page becomes 25 / 10 + 2 = 4. With no adapter yet, page keeps its
			// previous value.
			if (adapter.getAnswers().size() % 10 == 0) {
				page = adapter.getAnswers().size() / 10 + 1;
			} else {
				page = adapter.getAnswers().size() / 10 + 2;
			}
		}
		loadQuestions();
	}

	private void checkFollowState() {

		if (UserSession.isLoggedIn()) {
			if (checkFocusParams == null) {
				checkFocusParams = new HashMap();
			}
			ApiRequest request = new ApiRequest(handler, checkFocusParams);
			request.setRequestCode(239);
			HashMap params = new HashMap();
			params.put("topic_id", topic.getTopicId());
			RequestClient.postAsync(getApplicationContext(), "http://api.studyabroad.example/topic/api/check_focus/", params, request);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 13:
				if (data != null && data.getExtras() != null) {
					Answer answer = data.getExtras().getParcelable("answer_entity");
					// Code 13 swaps in the edited answer returned by the child screen at the
					// adapter's clicked position, and code 14 does the same for a question. List
					// sizes are unchanged, so the indexes of the two lists stay aligned.
					adapter.getAnswers().remove(adapter.getClickedPosition());
					adapter.getAnswers().add(adapter.getClickedPosition(), answer);
				}
				break;
			case 14:
				if (data != null && data.getExtras() != null) {
					Question question = data.getExtras().getParcelable("question_entity");
					adapter.getQuestions().remove(adapter.getClickedPosition());
					adapter.getQuestions().add(adapter.getClickedPosition(), question);
				}
				break;
			}
			// Runs for any RESULT_OK, including other request codes, and needs the adapter to
			// exist.
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
