/*
 * Shows a paged list of articles: on creation it adds a pull-to-refresh list fragment to the
 * container and requests page 1. loadPage posts the page number as a signed async request, and the
 * reply is written into the shared responseData map and signalled to an ArticleHandler. That
 * handler then calls handleResponse, which turns the article list into NewsItem objects and hands
 * them to the fragment. The fragment asks for later pages through loadData, which routes back to
 * loadPage, and a tapped item opens a details screen with its title and link.
 */
package com.ralvovan.applicationsummary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralvovan.adapter.CommunityInformationAdapter;
import com.ralvovan.android.liuxuebang.CommunityDetailsActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.dal.NewsItem;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.pulllayout.DataListAdapter;
import com.ralvovan.pulllayout.ShunpulllayoutFragment;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationSummaryActivity extends BaseActivity {

	private ArticleListFragment listFragment = null;
	protected HashMap responseData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list fragment is made anew below, so none is restored from the saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_application_summary);

		initViews();
		initData();
		initHandler();
		// initFragment has to run before loadPage, because loadPage calls setPageIndex on
		// listFragment, which stays null until the fragment is created here.
		initFragment();
		
		loadPage(1);
	}

	private void initViews() {
		findViewById(R.id.view_back).setOnClickListener(this);
	}

	private void initData() {
		
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new ArticleHandler(this);
	}
	
	private void loadPage(int pageIndex) {
		showLoading();
		listFragment.setPageIndex(pageIndex);
		
		// The same map is reused for each request and cleared instead of replaced, so entries from
		// an earlier page don't linger when the next reply is written into it.
		if (responseData == null) {
			responseData = new HashMap();
		} else {
			responseData.clear();
		}
		
		HashMap paramsPage = new HashMap();
		paramsPage.put("page", String.valueOf(pageIndex));
		
		ApiRequest request = new ApiRequest(handler, responseData);
		// ArticleHandler branches on this same code, 265, to route the reply to handleResponse.
		request.setRequestCode(265);
		RequestClient.postSignedAsync(getApplicationContext(), "http://api.studyabroad.example/question/api/get_article_pages/", paramsPage, request);
	}

	private void initFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		listFragment = new ArticleListFragment();
		transaction.add(R.id.container, listFragment).commit();
	}
	
	void handleResponse(Object articles) {
		ArrayList newsItems = NewsItem.fromMapList(JsonUtils.toList(articles));
		listFragment.onDataReceived(newsItems);
		// The adapter can be null before the fragment has created one, and the check skips the
		// refresh in that case.
		if (listFragment.getAdapter() != null)
			listFragment.getAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.view_back:
			finish();
		}
	}
	
	class ArticleListFragment extends ShunpulllayoutFragment {
		
		@Override
		protected void onListItemClick(View view, int position) {
			Intent intent = new Intent(getActivity(), CommunityDetailsActivity.class);
			NewsItem item = (NewsItem)this.getAdapter().getItem(position);
			intent.putExtra("linktitle", item.getTitle());
			intent.putExtra("linkurl", item.getLink());
			startActivity(intent);
		}
		
		@Override
		protected void loadData(int pageIndex) {
			loadPage(pageIndex);
		}
		
		@Override
		protected DataListAdapter createAdapter(ArrayList items) {
			return new CommunityInformationAdapter(items);
		}
		
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			super.onRefresh(pullToRefreshLayout);
		}
	}
}
