/*
 * Shows a paged ranking list of English colleges and reloads it from a server whenever a filter,
 * search term or page changes. onCreate wires two dropdown tab bars, a list fragment and a
 * response handler, then fetches page 1. Every later change goes through loadPage, which posts the
 * shared params object, and handleResponse turns the returned JSON into school rows. The filter
 * popup is built on first use, and its four number fields are checked and copied into params
 * before a reload. Search terms arrive from SchoolSearchActivity through onActivityResult and are
 * dropped again on pull-to-refresh.
 */
package com.ralvovan.school.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ralvovan.adapter.SchoolRankAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.data.BannerData;
import com.ralvovan.dal.CollegeFactory;
import com.ralvovan.dal.SchoolInfo;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.pulllayout.DataListAdapter;
import com.ralvovan.pulllayout.ShunpulllayoutFragment;
import com.ralvovan.school.detail.EnglishCollegeDetailActivity;
import com.ralvovan.view.ExpandTabView;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.ViewLeft;

import java.util.ArrayList;
import java.util.HashMap;

public class EnglishCollegeRankActivity extends BaseActivity {

	// ///////////////////view
	private ExpandTabView tabView = null;

	/**
	 * tabViews and tabTitles are kept in the same order, so a view's position here is its button
	 * index in tabView.
	 */
	private ArrayList tabViews = new ArrayList();
	private ArrayList tabTitles = new ArrayList();

	ViewLeft firstFilterView = null;

	ViewLeft secondFilterView = null;// 筛选

	private ExpandTabView titleTabView = null;

	ViewLeft titleFilterView = null;

	private EnglishCollegeListFragment listFragment = null;

	/**
	 * One request state is sent on every load; filters, search term and page number are written
	 * into it and kept between loads.
	 */
	EnglishCollegeParam params = new EnglishCollegeParam();

	HashMap responseData = null;

	private PopupWindow filterPopup = null;

	/**
	 * The four filter fields stay null until showFilterPopup first runs; they are read only from
	 * the popup's own buttons, so they are set by then.
	 */
	private EditText lowRankEdit = null;

	private EditText highRankEdit = null;

	private EditText lowEtlsEdit = null;

	private EditText highEtlsEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list fragment is made anew below, so none is restored from the saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_school_rank_english_college);

		initViews();

		bindListeners();

		// setupTabs must follow initViews because it puts the filter views made there into the tab
		// bars.
		setupTabs();

		initHandler();

		// The fragment must exist before loadPage, which sets its page index straight away;
		// initHandler also has to run first because the request is built around handler.
		showListFragment();

		loadPage(1);
	}

	private void initViews() {
		tabView = (ExpandTabView) findViewById(R.id.expand_view);
		firstFilterView = new ViewLeft(this);
		secondFilterView = new ViewLeft(this);
		
		titleFilterView = new ViewLeft(this);
		titleFilterView.setTextSize(19);
		
		titleTabView = (ExpandTabView) findViewById(R.id.title_expand_tab_view);
	}

	private void bindListeners() {
		firstFilterView.setOnSelectListener(new EnglishCollegeSmallRankListener(this));
		firstFilterView.setData(BannerData.getEnglishCollegeFilters());

		titleFilterView.setOnSelectListener(new EnglishCollegeBigRankListener(this));
		secondFilterView.setOnSelectListener(new EnglishCollegeBigRankSubListener(this));

		// 搜索跳转
		findViewById(R.id.view_back).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.filter_toggle_button).setOnClickListener(this);
		findViewById(R.id.filter_toggle_button_parent).setOnClickListener(this);

	}

	private void setupTabs() {

		tabViews.add(firstFilterView);
		tabViews.add(secondFilterView);

		// The first tab starts with the first entry of the string array, and the array length is
		// passed as that tab's count; the second tab gets a count of 0.
		tabTitles.add(getResources().getStringArray(R.array.shool_rank_english_college)[0]);
		tabTitles.add("筛选");
		
		tabView.setTabs(tabTitles, new int[] { getResources().getStringArray(R.array.shool_rank_english_college).length, 0 }, tabViews);

		ArrayList filters = new ArrayList();
		filters.add(titleFilterView);
		
		ArrayList titles = new ArrayList();
		titles.add(getResources().getStringArray(R.array.shool_rank_english_college_title)[0]);
		
		titleFilterView.setData(BannerData.getEnglishCollegeTitles());
		
		titleTabView.setTabs(titles, new int[] { getResources().getStringArray(R.array.shool_rank_english_college_title).length }, filters);
	}

	/**
	 * Returns view's position in tabViews, or -1 if absent; titleFilterView is not in that list
	 * but maps to 0, the only button of titleTabView.
	 */
	private int indexOfTab(View view) {
		int index = -1;
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == view) {
				index = i;
				break;
			}
		}
		
		// 标题
		if (view == titleFilterView) index = 0;
		return index;
	}


	/**
	 * Closes the popup of whichever bar owns v and updates that bar's label if it changed, then
	 * always reloads page 1, even when the label is the same.
	 */
	void updateTabText(View v, String value) {
		if (titleFilterView.equals(v)) {
			titleTabView.dismissPopup();

			int index = indexOfTab(v);
			if (index >= 0) {
				if (!titleTabView.getButtonText(index).equals(value)) {
					// Long title values are cut: a 15-character value shows its first 10
					// characters plus "...", while an 11-character value is shown whole.
					if(value.length() > 11) {
						titleTabView.setButtonText(value.substring(0, 10)+"...", index);
					} else {
						titleTabView.setButtonText(value, index);
					}
				}
			}
		} else {
			tabView.dismissPopup();

			int index = indexOfTab(v);
			if (index >= 0 && !tabView.getButtonText(index).equals(value)) {
				tabView.setButtonText(value, index);
			}
		}

		// reload
		loadPage(1);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new EnglishCollegeRankHandler(this);
	}

	/**
	 * Every load resets responseData, which the handler reads the response from, so data from a
	 * previous page never mixes into the new one.
	 */
	void loadPage(int pageIndex) {
		showLoading();

		listFragment.setPageIndex(pageIndex);
		params.page = String.valueOf(pageIndex);
		// The map is reused and cleared rather than replaced, so rows from an earlier page never
		// mix into the new one.
		if (responseData == null) responseData = new HashMap();
		else responseData.clear();

		ApiRequest request = new ApiRequest(handler, responseData);

		request.setRequestCode(265);

		RequestClient.postAsync(getApplicationContext(), "http://api.rankapp.example/college/api/get_uk_undergradudates/", AmericaCollegeParam.toHashMap(params),
				request);

	}

	private void showListFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		listFragment = new EnglishCollegeListFragment();
		ft.add(R.id.container, listFragment).commit();
	}

	/**
	 * JSON that is not a list gives null, which is still passed to onDataReceived. The adapter is
	 * then given the current big-rank choice from params before it is redrawn.
	 */
	void handleResponse(Object json) {
		ArrayList dataMapList = JsonUtils.toList(json);

		ArrayList schoolInfoList = null;
		if (dataMapList != null) schoolInfoList = CollegeFactory.createColleges(dataMapList, SchoolInfo.SchoolType.ENGLISH_COLLEGE);

		listFragment.onDataReceived(schoolInfoList);

		if (listFragment.getAdapter() != null) {
			((SchoolRankAdapter) listFragment.getAdapter()).setBigRank(params.getBigRank());

			listFragment.getAdapter().notifyDataSetChanged();
		}

	}

	/**
	 * Paging and refresh lead back into the activity: loading page n calls loadPage(n), and a
	 * click opens the detail screen for the school at that position in the adapter data.
	 */
	class EnglishCollegeListFragment extends ShunpulllayoutFragment {

		@Override
		protected void onListItemClick(View view, int position) {
			EnglishCollegeDetailActivity.start(EnglishCollegeRankActivity.this, (SchoolInfo) adapter.getData().get(position));
		}

		@Override
		protected void loadData(int index) {
			loadPage(index);
		}

		@Override
		public void onRefresh(PullToRefreshLayout view) {
			// Pull-to-refresh drops the search term before the parent refresh runs; the popup
			// filters stay in params.
			params.search = null;
			super.onRefresh(view);
		}

		@Override
		protected DataListAdapter createAdapter(ArrayList data) {
			return new SchoolRankAdapter(data);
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
		case R.id.filter_toggle_button:
			showFilterPopup();
			break;
		case R.id.filter_toggle_button_parent:
			// Taps on the wider parent area are forwarded to the toggle button, so both open the
			// same popup.
			findViewById(R.id.filter_toggle_button).performClick();
			break;
		case R.id.btn_confirm:
			// Only a passing check saves the fields into params, closes the popup and reloads page
			// 1; on failure the popup stays open and a toast is shown.
			if (isFilterValid()) {
				saveFilter();
				filterPopup.dismiss();

				loadPage(1);
			}
			break;
		case R.id.btn_reset:
			// Reset refills the fields and params but neither closes the popup nor reloads the
			// list.
			resetFilter();
			break;
		}
	}

	private void openSearch() {
		Intent intent = new Intent(this, SchoolSearchActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Checks run in order: low and high rank each within 0..500 and low not above high, then the
	 * same for the two score fields with 0..10. The second argument to parseIntOrDefault is 0 in
	 * lower-bound checks and 500 or 10 in upper-bound and ordering checks. The first failing check
	 * shows its toast and the result stays false.
	 */
	private boolean isFilterValid() {
		boolean flag = false;
		if (AmericaCollegeRankActivity.parseIntOrDefault(lowRankEdit.getText().toString(), 0) >= 0 && AmericaCollegeRankActivity.parseIntOrDefault(lowRankEdit.getText().toString(), 500) <= 500) {
			if (AmericaCollegeRankActivity.parseIntOrDefault(highRankEdit.getText().toString(), 0) >= 0 && AmericaCollegeRankActivity.parseIntOrDefault(highRankEdit.getText().toString(), 500) <= 500) {
				if (AmericaCollegeRankActivity.parseIntOrDefault(lowRankEdit.getText().toString(), 0) > AmericaCollegeRankActivity.parseIntOrDefault(highRankEdit.getText().toString(), 500)) {
					showToast("最小排名不能大于最大排名");
				} else if (AmericaCollegeRankActivity.parseIntOrDefault(lowEtlsEdit.getText().toString(), 0) >= 0 && AmericaCollegeRankActivity.parseIntOrDefault(lowEtlsEdit.getText().toString(), 10) <= 10) {
					if (AmericaCollegeRankActivity.parseIntOrDefault(highEtlsEdit.getText().toString(), 0) >= 0 && AmericaCollegeRankActivity.parseIntOrDefault(highEtlsEdit.getText().toString(), 10) <= 10) {
						if (AmericaCollegeRankActivity.parseIntOrDefault(lowEtlsEdit.getText().toString(), 0) > AmericaCollegeRankActivity.parseIntOrDefault(highEtlsEdit.getText().toString(), 10)) {
							showToast("最小雅思分数不能大于最大雅思分数");
						} else
							flag = true;
					} else
						showToast("雅思分数不能大于10");
				} else
					showToast("雅思分数不能大于10");
			} else
				showToast("学校排名不能大于500");
		} else
			showToast("学校排名不能大于500");

		return flag;
	}

	/**
	 * Values are trimmed before they are stored, and blank fields fall back to defaults: rank "1"
	 * and "120", score minimum "0" and maximum "120".
	 */
	private void saveFilter() {
		if (!TextUtils.isEmpty(lowRankEdit.getText().toString().trim())) {
			params.setLowRank(lowRankEdit.getText().toString().trim());
		} else
			params.setLowRank("1");

		if (!TextUtils.isEmpty(highRankEdit.getText().toString().trim())) {
			params.setHighRank(highRankEdit.getText().toString().trim());
		} else
			params.setHighRank("120");

		if (TextUtils.isEmpty(lowEtlsEdit.getText().toString().trim())) {
			params.low_etls_minimum = "0";
		} else
			params.low_etls_minimum = lowEtlsEdit.getText().toString().trim();

		if (TextUtils.isEmpty(highEtlsEdit.getText().toString().trim())) {
			params.high_etls_minimum = "120";
		} else
			params.high_etls_minimum = highEtlsEdit.getText().toString().trim();
	}

	/**
	 * The fields are written first so that saveFilter copies these same values into params.
	 */
	private void resetFilter() {
		lowRankEdit.setText("1");
		highRankEdit.setText("120");
		lowEtlsEdit.setText("0");
		highEtlsEdit.setText("10");
		saveFilter();

		// 重置搜索
		params.search = null;
	}

	@SuppressLint("InflateParams")
	private void showFilterPopup() {
		// The popup and its fields are made once and reused, so typed values survive between
		// openings; its height is the container height at the first opening.
		if (filterPopup == null) {
			LayoutInflater selfInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View popupView = selfInflater.inflate(R.layout.layout_english_college_filter, null);// 加载布局View

			filterPopup = new PopupWindow(popupView, getResources().getDisplayMetrics().widthPixels, findViewById(R.id.container).getHeight());
			filterPopup.setFocusable(true);
			filterPopup.setOutsideTouchable(true);

			// A background is set so that touches outside the popup can dismiss it.
			filterPopup.setBackgroundDrawable(new ColorDrawable());
			filterPopup.setOnDismissListener(new EnglishCollegeFilterDismissListener(this));

			lowRankEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_1);
			highRankEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_2);
			lowEtlsEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_3);
			highEtlsEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_4);

			filterPopup.getContentView().findViewById(R.id.btn_reset).setOnClickListener(this);
			filterPopup.getContentView().findViewById(R.id.btn_confirm).setOnClickListener(this);

		}

		filterPopup.showAsDropDown(findViewById(R.id.filter_toggle_button), 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 1 is the one openSearch uses; the returned "search_key" extra replaces
			// the search term, and page 1 is reloaded.
			if (requestCode == 1) {
				if (data != null) {
					params.search = data.getExtras().getString("search_key");

					loadPage(1);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// 消除掉
		if (filterPopup != null) {
			// Closing the popup here keeps its window from outliving the activity.
			filterPopup.dismiss();
			filterPopup = null;
		}

		super.onDestroy();
	}

}
