/*
 * Shows the articles for one topic. loadData posts a signed request for page 1 with the topic as
 * tag, and showResult parses a reply into NewsItem objects and binds them to the list view. The
 * reply can arrive before or after the view exists, so articles holds the parsed list, and
 * whichever of showResult and onViewCreated runs second does the binding.
 */
package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvovan.adapter.CommunityInformationAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.dal.NewsItem;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 话题的资讯标签页：该话题的文章列表，点击打开文章
 */
public class CommunityInformationFragment extends BaseFragment {

	private String topicName = null;

	CommunityInformationAdapter adapter = null;

	private ListView listView = null;

	private View noDataView = null;

	/**
	 * 视图建立前收到的文章，建立视图时再显示
	 */
	private ArrayList articles = null;

	public CommunityInformationFragment() {
		// loadData 在加入界面之前就会被调用，所以 handler 在这里建立
		handler = new CommunityInfoHandler(this);
	}

	public static CommunityInformationFragment newInstance(String topicName) {
		CommunityInformationFragment fragment = new CommunityInformationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("topic_name", topicName);
		fragment.setArguments(bundle);
		// The field is also set directly so loadData has the name at once. A fragment recreated
		// through the no-argument constructor gets the name back from its arguments in loadData.
		fragment.topicName = topicName;
		return fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_information, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (ListView) view.findViewById(R.id.comunity_information_view);
		noDataView = view.findViewById(R.id.no_data);
		listView.setOnItemClickListener(new CommunityItemClickListener(this));
		if (articles != null) {
			bindArticles();
		}
	}

	/**
	 * 请求该话题的文章（第一页）；此时 fragment 可能还没有加入界面
	 */
	@Override
	public void loadData() {
		if (topicName == null && getArguments() != null) {
			topicName = getArguments().getString("topic_name");
		}
		ApiRequest request = new ApiRequest(handler);
		request.setRequestCode(264);
		request.setApiName("get_article_pages");
		HashMap params = new HashMap();
		params.put("page", "1");
		params.put("tag", topicName);
		RequestClient.postSignedAsync(App.getInstance(),
				"http://api.studyabroad.example/question/api/get_article_pages/", params, request);
	}

	final void showResult(Object result) {
		ArrayList list = JsonUtils.getList(result, "article");
		// A reply without an article list becomes an empty list, so bindArticles shows the no-data
		// view rather than leaving old rows.
		articles = list == null ? new ArrayList() : NewsItem.fromMapList(list);
		if (listView != null) {
			bindArticles();
		}
	}

	/**
	 * Needs listView and noDataView from onViewCreated and a non-null articles list. Each call
	 * replaces any earlier adapter with a new one.
	 */
	private void bindArticles() {
		adapter = new CommunityInformationAdapter(articles);
		listView.setAdapter(adapter);
		noDataView.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
