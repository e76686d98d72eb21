/*
 * Lists questions tagged with one school's name, ten per page, each paired with its answer_info
 * when present. onCreate binds views, creates the SchoolMoreQuestionHandler and reads the
 * TopicInfo from the intent, then requests page 1. The handler passes the response in msg.obj to
 * showQuestions on code 207. The adapter keeps parallel question and answer lists that must stay
 * the same length and order, since appending, paging and result replacement all index them
 * together.
 */
package com.ralvovan.school.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.QuestionAnswerAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SchoolMoreQuestionActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	private TopicInfo topicInfo = null;
	private TextView submitView = null;
	private TextView titleView = null;
	/**
	 * 1-based page sent with each request; page 1 rebuilds the adapter and later pages append.
	 */
	private int page = 1;
	PullToRefreshLayout refreshLayout = null;
	private ListView listView = null;
	private QuestionAnswerAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		bindViews();
		bindListeners();
		initHandler();
		loadTopicFromIntent();
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		submitView.setOnClickListener(this);
		submitView.setVisibility(View.GONE);
	}

	private void bindViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.content_view);
		titleView = (TextView) findViewById(R.id.text_view_title);
		submitView = (TextView) findViewById(R.id.text_view_submit);
	}

	/**
	 * getExtras() must be non-null. Without a text_entity, no title is set and nothing is
	 * requested.
	 */
	private void loadTopicFromIntent() {
		topicInfo = getIntent().getExtras().getParcelable("text_entity");
		if (topicInfo != null) {
			titleView.setText(topicInfo.getName());
			requestQuestions();
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new SchoolMoreQuestionHandler(this);
	}

	private void requestQuestions() {
		// Unlike the counselor list, no response map is shared; the parsed response reaches
		// showQuestions through the message object.
		ApiRequest apiRequest = new ApiRequest(handler);
		apiRequest.setRequestCode(207);
		apiRequest.setApiName("question_list");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("limit", "10");
		// The school name is sent as the tag that questions are listed under.
		params.put("tag", topicInfo.getName());
		RequestClient.postAsync(getApplicationContext(), "http://api.app-backend.example/question/api/question_list_tag/", params, apiRequest);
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

	void showQuestions(Object response) {
		// The response must be a list of maps, one per question. Each holds question fields, a
		// question_users map and an optional answer_info map.
		ArrayList questionList = JsonUtils.toList(response);
		ArrayList<Question> questions = new ArrayList<Question>();
		ArrayList<Answer> answers = new ArrayList<Answer>();
		for (Object obj : questionList) {
			HashMap data = (HashMap) obj;
			Question question = QuestionParser.parseQuestion(data);
			UserInfo userInfo = UserInfoParser.parseUserInfo(JsonUtils.toMap(JsonUtils.getValue(data, "question_users")));
			question.setUser(userInfo);
			questions.add(question);
			// The answer stays null when answer_info is absent, and that null is still added, so
			// answers index i always belongs to questions index i.
			Answer answer = null;
			if (JsonUtils.hasKey(data, "answer_info")) {
				HashMap answerMap = JsonUtils.toMap(data.get("answer_info"));
				answer = AnswerParser.parseAnswer(answerMap, new String[] { "answer_content", "answer_id",
						"agree_count", "question_id", "null", "add_time" });
				// The answer's user is set only when answer_info carries a user_info map.
				if (JsonUtils.hasKey(answerMap, "user_info")) {
					UserInfo ansUserInfo = UserInfoParser.parseUserInfo(JsonUtils.toMap(answerMap.get("user_info")));
					answer.setUser(ansUserInfo);
				}
				answer.setAddTime(JsonUtils.getString(answerMap, "add_time"));
			}
			answers.add(answer);
		}
		// On page 1, a non-empty result replaces the adapter and an empty one shows the no_data
		// view. Later pages merge both lists into the adapter together, or toast that there is
		// nothing more.
		if (page == 1) {
			if (questions != null && questions.size() > 0) {
				adapter = new QuestionAnswerAdapter(this, questions, answers);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			}
		} else {
			if (questionList != null && questionList.size() != 0) {
				Answer.merge(adapter.getAnswers(), answers);
				Question.merge(adapter.getQuestions(), questions);
				adapter.notifyDataSetChanged();
			} else {
				showToast(R.string.no_more);
			}
		}
		refreshLayout.finishRefresh(0);
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		page = 1;
		requestQuestions();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// The answer count equals the question count because a null is kept for each unanswered
		// question. With 30 loaded the next page is 30/10+1 = 4; with 17 it is 17/10+2 = 3.
		if(adapter != null && adapter.getAnswers() != null){
			if(adapter.getAnswers().size() % 10 == 0){
				page = adapter.getAnswers().size() / 10 + 1;
			}else{
				page = adapter.getAnswers().size() / 10 + 2;
			}
		}
		requestQuestions();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Results that are not RESULT_OK skip the adapter and go straight to the superclass.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		// Code 13 returns an edited answer that replaces the one at the clicked row, and 14 does
		// the same for the question. Removing and re-adding at one index keeps both lists the same
		// length; any other code only refreshes the adapter.
		case 13: {
			if (data != null && data.getExtras() != null) {
				Answer answer = data.getExtras().getParcelable("answer_entity");
				adapter.getAnswers().remove(adapter.getClickedPosition());
				adapter.getAnswers().add(adapter.getClickedPosition(), answer);
			}
			break;
		}
		case 14: {
			if (data != null && data.getExtras() != null) {
				Question question = data.getExtras().getParcelable("question_entity");
				adapter.getQuestions().remove(adapter.getClickedPosition());
				adapter.getQuestions().add(adapter.getClickedPosition(), question);
			}
			break;
		}
		}
		adapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Wraps the school name as both fields of a TopicInfo under the text_entity key that
	 * loadTopicFromIntent reads.
	 */
	public static void start(String schoolName, Activity activity) {
		Intent intent = new Intent(activity, SchoolMoreQuestionActivity.class);
		intent.putExtra("text_entity", new TopicInfo(schoolName, schoolName));
		activity.startActivity(intent);
	}
}
