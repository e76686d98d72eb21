/*
 * Shows a paged list of a user's answers, each paired with its question, for the uid passed in the
 * "userid" extra. onCreate requests page 1, and requestAnswers posts with the activity's handler
 * under request code 219. loadAnswers turns a response into two parallel lists: on page 1 it
 * builds the adapter from them, and on later pages it merges them into the adapter's lists.
 * Pull-to-refresh resets the page, and load-more works out the next page from the rows already
 * loaded. A tapped row opens the answer detail, and a result with request code 13 replaces that
 * row's answer.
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
import com.ralvovan.adapter.MyAnswerAdapter;
import com.ralvovan.android.liuxuebang.AnswerDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CounselorMoreAnswerActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	private TextView titleView;
	PullToRefreshLayout refreshLayout = null;
	private ListView listView = null;
	private MyAnswerAdapter adapter = null;
	/**
	 * 1-based page number sent with each request; loadAnswers also uses it to choose between
	 * rebuilding the adapter (page 1) and merging into it.
	 */
	private int page = 1;
	private ArrayList answers = null;
	/**
	 * Index of the last tapped row, set in onItemClick and read in onActivityResult to replace
	 * that row; -1 until a row is tapped.
	 */
	private int selectedPosition = -1;
	private String userId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counselor_more_answer);
		findViews();
		bindListeners();
		createHandler();

		if (getIntent().getExtras() != null) {
			userId = getIntent().getExtras().getString("userid");
		}
		// The title switches to the "my answer" string only when a session user exists and its uid
		// equals the extra, ignoring case; otherwise the layout's title stays.
		if (UserSession.getUserInfo() != null && this.userId != null
				&& this.userId.equalsIgnoreCase(UserSession.getUserInfo().getUid())) {
			this.titleView.setText(this.getResources().getString(
					R.string.myanswer));
		}

		requestAnswers(false);
	}

	@SuppressLint("HandlerLeak")
	private void createHandler() {
		handler = new CounselorMoreAnswerHandler(this);
	}

	/**
	 * Each response element yields one question and one answer added at the same index, so the
	 * adapter's question and answer lists stay aligned, which onItemClick relies on when it reads
	 * both by position.
	 */
	void loadAnswers(Object responseValue) {
		answers = JsonUtils.toList(responseValue);
		ArrayList newAnswers = new ArrayList();
		ArrayList newQuestions = new ArrayList();
		if (answers != null) {
			for (Object object : answers) {
				HashMap item = (HashMap) object;
				newQuestions.add(QuestionParser
						.parseQuestion(JsonUtils.toMap(JsonUtils
								.getValue(item, "question_info"))));
				Answer answer = AnswerParser
						.parseAnswer(JsonUtils.toMap(JsonUtils.getValue(item,
								"answer_info")), new String[] {
								"answer_content", "answer_id", "agree_count",
								"question_id", "null", "add_time" });
				answer.setUser(UserInfoParser.parseUserInfo(JsonUtils.getMap(item,
						"user_info")));
				// The add time and user come from the outer item rather than from answer_info, and
				// this value overrides whatever parseAnswer set.
				answer.setAddTime(JsonUtils.getString(item, "add_time"));
				newAnswers.add(answer);
			}
		}

		// On page 1 an empty result hides the refresh layout and shows the no_data view; a
		// non-empty one replaces the adapter entirely.
		if (page == 1) {
			if (newAnswers != null && newAnswers.size() > 0) {
				adapter = new MyAnswerAdapter(newAnswers, newQuestions);
				refreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);

				listView.setAdapter(adapter);
			} else {
				refreshLayout.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			}
		} else {
			// pageData re-reads the same response, so this check matches whether any answers were
			// parsed; an empty later page only shows the no_more toast and leaves the list as it
			// was.
			ArrayList pageData = JsonUtils.toList(responseValue);
			if (pageData != null && pageData.size() != 0) {
				Answer.merge(this.adapter.getAnswers(), newAnswers);
				Question.merge(this.adapter.getQuestions(), newQuestions);
				adapter.notifyDataSetChanged();
			} else {
				showToast(R.string.no_more);
			}
		}
		// Runs in every branch, so the pull indicator always stops once a response is handled.
		refreshLayout.finishRefresh(0);
	}

	private void requestAnswers(boolean isRefresh) {
		showLoading();

		ApiRequest request = new ApiRequest(this.handler);
		request.setRequestCode(219);
		request.setApiName("user_answer");

		// The page, the "new" type and the uid are sent as form values; uid is null when the
		// intent carried no extras.
		HashMap params = new HashMap();
		params.put("page", String.valueOf(page));
		params.put("type", "new");
		params.put("uid", userId);

		RequestClient.postAsync(getApplicationContext(),
				"http://api.counselapp.example/people/api/user_answer/", params, request);
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void findViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.more_answer_view);
		titleView = (TextView) findViewById(R.id.text_view_title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		Question question = (Question) adapter.getQuestions().get(position);
		Answer answer = (Answer) adapter.getAnswers().get(position);
		AnswerDetailActivity.start(question, answer, answer.getUser(), this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting to page 1 makes loadAnswers rebuild the adapter instead of merging into it.
		page = 1;
		requestAnswers(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (adapter != null) {
			// Example: with 20 rows loaded, 20 % 10 is 0, so page becomes 3; with 23 rows, page
			// becomes 23 / 10 + 2 = 4. If no adapter exists yet, the previous page number is
			// reused.
			if (adapter.getAnswers().size() % 10 == 0) {
				page = adapter.getAnswers().size() / 10 + 1;
			} else {
				page = adapter.getAnswers().size() / 10 + 2;
			}
		}
		requestAnswers(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 13:
				if (data != null
						&& data.getExtras() != null) {
					Answer answer = (Answer) data.getExtras().getParcelable(
							"answer_entity");
					if (answer != null) {
						// Removing and re-adding at the same index replaces the row in place; this
						// depends on selectedPosition still pointing to the row that was opened.
						adapter.getAnswers().remove(this.selectedPosition);
						adapter.getAnswers().add(this.selectedPosition, answer);
						adapter.notifyDataSetChanged();
					}
				}

				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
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

}
