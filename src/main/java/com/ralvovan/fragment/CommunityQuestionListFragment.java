/*
 * Shows the latest questions, each with its answer and topic, in a pull-to-refresh list.
 * onViewCreated sets an empty adapter and requests page 1. loadQuestions sends the request with
 * the shared questionData map and may first replay a cached reply. showResult reads questionData
 * and either rebuilds the adapter for page 1 or appends a later page. Pull to refresh goes back to
 * page 1 without the cache, and load more works out the next page from how many questions are
 * shown.
 */
package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvovan.adapter.CommunityQuestionAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.UserRequestActivity;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问答标签页：轮播图、五个分类和最新的问答列表，每页 10 条
 */
public class CommunityQuestionListFragment extends BaseFragment implements
		PullToRefreshLayout.OnRefreshListener {

	PullToRefreshLayout refreshLayout = null;

	private ListView listView = null;

	private CommunityQuestionAdapter adapter = null;

	private int page = 1;

	/**
	 * 问题列表请求的回复（缓存重放和网络回复都写入这里）
	 */
	private HashMap questionData = new HashMap();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_questionlist, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		listView = (ListView) view.findViewById(R.id.content_view);
		refreshLayout.setOnRefreshListener(this);
		view.findViewById(R.id.btn_quest).setOnClickListener(this);

		// The handler must exist before loadQuestions runs, because each ApiRequest is built with
		// it.
		handler = new CommunityQuestionHandler(this);

		// 轮播图和分类在问题到达之前就显示
		adapter = new CommunityQuestionAdapter(getActivity(), new ArrayList(), new ArrayList(),
				new ArrayList(), false);
		listView.setAdapter(adapter);

		showLoading();
		loadQuestions(true);
	}

	/**
	 * 有缓存时先重放缓存，网络请求照常发出
	 */
	private void loadQuestions(boolean useCache) {
		ApiRequest request = new ApiRequest(handler, questionData);
		request.setRequestCode(207);
		request.setCacheKey("hot_question_cache");
		HashMap params = new HashMap();
		params.put("page", String.valueOf(page));
		// The cache is looked up under the same key the request carries, hot_question_cache, so
		// only a reply stored under that key is replayed.
		if (useCache && UserSession.getString("hot_question_cache") != null) {
			new HotQuestionCacheThread(this, request).start();
		}
		RequestClient.postAsync(getActivity().getApplicationContext(),
				"http://api.studyabroad.example/question/api/question_list/", params, request);
	}

	/**
	 * 解析 question_list：每行一个问题、它的回答（没有回答时为空的占位）和话题
	 */
	final void showResult() {
		ArrayList list = JsonUtils.getList(questionData, "question_list");
		ArrayList questions = new ArrayList();
		ArrayList answers = new ArrayList();
		ArrayList textEntities = new ArrayList();
		if (list != null) {
			for (Object obj : list) {
				// Each list item must be a HashMap, or this cast throws ClassCastException.
				HashMap map = (HashMap) obj;
				Question question = QuestionParser.parseQuestion(map);
				question.setUser(UserInfoParser.parseUserInfo(JsonUtils.getMap(map, "question_users")));
				questions.add(question);
				// 还没有回答的问题用空的回答占位，三个列表保持对齐
				Answer answer = new Answer();
				if (JsonUtils.hasKey(map, "answer_info")) {
					answer = AnswerParser.parseAnswer(JsonUtils.getMap(map, "answer_info"));
				}
				answers.add(answer);
				textEntities.add(new TextEntity(JsonUtils.getString(map, "topic_id"),
						JsonUtils.getString(map, "topic_title")));
			}
		}
		// Page 1 replaces the whole adapter and drops earlier rows. An empty later page only shows
		// the no_more toast and leaves the list as it is. Otherwise the new rows are merged into
		// the adapter's three lists and the list is redrawn.
		if (page == 1) {
			adapter = new CommunityQuestionAdapter(getActivity(), questions, answers, textEntities, false);
			listView.setAdapter(adapter);
		} else if (questions.isEmpty()) {
			showToast(R.string.no_more);
		} else {
			Question.merge(adapter.getQuestions(), questions);
			Answer.merge(adapter.getAnswers(), answers);
			adapter.getTextEntities().addAll(textEntities);
			adapter.notifyDataSetChanged();
		}
		// The refresh or load-more indicator is finished in every branch, including an empty
		// reply.
		refreshLayout.finishRefresh(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_quest) {
			startActivity(new Intent(getActivity(), UserRequestActivity.class));
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		loadQuestions(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 每页 10 条；最后一页不满时跳过它，不再重复取
		if (adapter != null) {
			// For example, 20 shown questions give page 3, and 23 give 23 / 10 + 2 = 4, because
			// page 3 was the partial one. When adapter is null, the current page is requested
			// again.
			if (adapter.getQuestions().size() % 10 == 0) {
				page = adapter.getQuestions().size() / 10 + 1;
			} else {
				page = adapter.getQuestions().size() / 10 + 2;
			}
		}
		loadQuestions(false);
	}
}
