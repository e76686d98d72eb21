/*
 * Shows a paged ranking list filtered by country and major, loaded from a server. onCreate builds
 * one dropdown tab bar with a country tab and a major tab and starts the list fragment. It then
 * sends two requests, one for the country and major choices and one for page 1 of the ranking.
 * Both go to the same handler with different request codes and separate response maps, so
 * reloading the list never clears the filter data. applyFilterData replaces the built-in choices
 * with the fetched ones, and picking a choice or a search result reloads page 1.
 */
package com.ralvovan.school.rank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralvovan.adapter.SchoolRankingAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.data.BannerData;
import com.ralvovan.dal.CollegeFactory;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.pulllayout.DataListAdapter;
import com.ralvovan.pulllayout.ShunpulllayoutFragment;
import com.ralvovan.view.ExpandTabView;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.ViewLeft;

import java.util.ArrayList;
import java.util.HashMap;

public class MajorRankActivity extends BaseActivity {
	
	// ///////////////////view
	private ExpandTabView tabView = null;

	private ArrayList tabViews = new ArrayList();
	private ArrayList tabTitles = new ArrayList();

	ViewLeft countryFilterView = null;
	ViewLeft majorFilterView = null;

	private MajorListFragment listFragment = null;

	HashMap responseData = null;
	
	private HashMap countryMajorResponse = null;

	/**
	 * setupTabs sets the country and major defaults to match the starting tab titles, so the first
	 * load is already filtered.
	 */
	MajorRankParam params = new MajorRankParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list fragment is made anew below, so none is restored from the saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_major_rank);

		initViews();

		bindListeners();

		setupTabs();

		initHandler();

		showListFragment();
		
		// Sent before the list request; neither load waits for the other, since each fills its own
		// map.
		loadCountryMajor();

		loadPage(1);
	}

	private void initViews() {
		tabView = (ExpandTabView) findViewById(R.id.expand_view);
		
		countryFilterView = new ViewLeft(this);
		majorFilterView = new ViewLeft(this);
	}

	private void bindListeners() {
		countryFilterView.setOnSelectListener(new MajorRankCountryListener(this));
		countryFilterView.setData(BannerData.getMajorCountries());
		
		majorFilterView.setOnSelectListener(new MajorRankMajorListener(this));
		majorFilterView.setData(BannerData.getMajorSubjects());
		
		// 搜索跳转
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.view_back).setOnClickListener(this);
	}

	
	private void setupTabs() {
		tabViews.add(countryFilterView);
		tabViews.add(majorFilterView);
		
		params.country = "美国";
		params.major = "计算机CS";
		
		tabTitles.add("美国");
		tabTitles.add("计算机CS");
		tabView.setTabs(tabTitles, new int[]{getResources().getStringArray(R.array.major_country).length,
										   getResources().getStringArray(R.array.major_major).length},
										   tabViews);
	}

	private int indexOfTab(View view) {
		int index = -1;
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == view) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Closes the popup and updates the label of v's tab if it changed, then reloads page 1
	 * whatever was chosen.
	 */
	void updateTabText(View v, String value) {
		tabView.dismissPopup();

		int index = indexOfTab(v);
		if (index >= 0 && !tabView.getButtonText(index).equals(value)) {
			tabView.setButtonText(value, index);
		}

		// reload
		loadPage(1);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new MajorRankHandler(this);
	}

	/**
	 * One response map is reused and cleared before each request, so rows from an earlier page
	 * never reach the handler; the list fragment must already exist because its page index is set
	 * first.
	 */
	private void loadPage(int pageIndex) {
		showLoading();

		listFragment.setPageIndex(pageIndex);
		params.page = String.valueOf(pageIndex);
		if (responseData == null) {
			responseData = new HashMap();
		} else {
			responseData.clear();
		}
		ApiRequest request = new ApiRequest(handler, responseData);

		request.setRequestCode(265);

		RequestClient.postSignedAsync(getApplicationContext(), "http://api.rankapp.example/college/api/get_generic_major_rank_list/", AmericaCollegeParam.toHashMap(params), request);
	}

	private void loadCountryMajor() {
		if (countryMajorResponse == null) {
			countryMajorResponse = new HashMap();
		} else {
			countryMajorResponse.clear();
		}
		ApiRequest request = new ApiRequest(handler, countryMajorResponse);
		
		// This endpoint gets a one-entry parameter map, and request code 276 differs from the 265
		// used for the list request.
		HashMap param = new HashMap();
		param.put("1", "1");
		
		request.setRequestCode(276);

		RequestClient.postSignedAsync(getApplicationContext(), "http://api.rankapp.example/college/api/get_generic_country_major_list/", param, request);
	}

	private void showListFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		listFragment = new MajorListFragment();
		ft.add(R.id.container, listFragment).commit();
	}
	
	/**
	 * JSON that is not a list gives null, which is still passed to the fragment; the adapter is
	 * redrawn if one exists.
	 */
	void handleResponse(Object json) {
		ArrayList dataMapList = JsonUtils.toList(json);

		ArrayList schoolInfoList = null;
		if (dataMapList != null) {
			schoolInfoList = CollegeFactory.createMajorRanks(dataMapList);
		}
		listFragment.onDataReceived(schoolInfoList);

		if (listFragment.getAdapter() != null) {
			listFragment.getAdapter().notifyDataSetChanged();
		}
	}

	
	/**
	 * Reads the country and major lists from the "get_generic_major_list" map of the filter reply.
	 * A view's choices are replaced only when its list is non-empty, so otherwise the built-in
	 * choices from setupTabs stay.
	 */
	final void applyFilterData() {
		HashMap countryMajorInfo = JsonUtils.getMap(countryMajorResponse, "get_generic_major_list");
		
		ArrayList countries = JsonUtils.getList(countryMajorInfo, "country_list");
		
		ArrayList majors = JsonUtils.getList(countryMajorInfo, "major_list");
		
		if (countries != null && countries.size() > 0) countryFilterView.setDataStrings(countries);
		
		if (majors != null && majors.size() > 0) {
			// Moves the default major, the starting tab title, to the front, adding it if absent:
			// ["A", default, "B"] becomes [default, "A", "B"].
			majors.remove("计算机CS");
			majors.add(0, "计算机CS");
			majorFilterView.setDataStrings(majors);
		}
	}
	
	class MajorListFragment extends ShunpulllayoutFragment {

		@Override
		protected void onListItemClick(View view, int position) {
			// Item clicks are ignored.
		}

		@Override
		protected void loadData(int index) {
			loadPage(index);
		}

		@Override
		protected DataListAdapter createAdapter(ArrayList data) {
			return new SchoolRankingAdapter(data);
		}
		
		@Override
		public void onRefresh(PullToRefreshLayout view) {
			// Pull-to-refresh drops the search term before the parent refresh, while country and
			// major stay set.
			params.search = null;
			super.onRefresh(view);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.search:
			openSearch();
			break;
		}
	}

	private void openSearch() {
		Intent intent = new Intent(this, SchoolSearchActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 1 matches openSearch; the "search_key" extra replaces the search term
			// and page 1 is reloaded.
			if (requestCode == 1) {
				if (data != null) {
					params.search = data.getExtras().getString("search_key");
					
					loadPage(1);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
