/*
 * Shows a paged list of ranked colleges that the user narrows with two tab bars, a filter popup
 * and a search screen. Every control writes into one shared AmericaCollegeParam, then calls
 * loadPage, which flattens it with toHashMap and posts it asynchronously. The ApiRequest carries
 * the handler from initHandler and the reused responseData map. onDataLoaded turns the parsed list
 * into SchoolInfo items for the RankListFragment. onCreate's order matters: the ViewLeft objects
 * must exist before listeners bind to them, and the fragment must exist before the first loadPage
 * touches it.
 */
package com.ralvovan.school.rank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.ralvovan.adapter.SchoolRankAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.CollegeFactory;
import com.ralvovan.dal.SchoolInfo;
import com.ralvovan.data.BannerData;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.pulllayout.DataListAdapter;
import com.ralvovan.pulllayout.ShunpulllayoutFragment;
import com.ralvovan.school.detail.AmericaCollegeDetailActivity;
import com.ralvovan.util.DialogUtils;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.view.ExpandTabView;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.ViewLeft;

import java.util.ArrayList;
import java.util.HashMap;

// 美国留学美国大学排名
public class AmericaCollegeRankActivity extends BaseActivity {
	private ExpandTabView expandView = null;
	/**
	 * Parallel to tabTitles; a view's position here is the button index findTabIndex returns for
	 * expandView.
	 */
	private ArrayList tabViews = new ArrayList();
	private ArrayList tabTitles = new ArrayList();
	ViewLeft schoolTypeView = null;
	ViewLeft filterTabView = null;
	private ExpandTabView titleExpandView = null;
	ViewLeft titleRankView = null;
	private RankListFragment listFragment = null;
	/**
	 * Mutable state shared by every control; each loadPage sends whatever it holds at that moment.
	 */
	AmericaCollegeParam param = new AmericaCollegeParam();// 一系列的排名、筛选等搜索条件参数
	/**
	 * One map reused for every request; loadPage clears it rather than making a new one after the
	 * first load.
	 */
	HashMap responseData = null;

	// 筛选视图
	private PopupWindow filterPopup = null;
	/**
	 * These widgets stay null until showFilterPopup first inflates the popup. The reset and
	 * confirm buttons that use them live inside it.
	 */
	private CheckBox privateCheck = null;
	private CheckBox publicCheck = null;
	private CheckBox needSatCheck = null;
	private CheckBox ietlsCheck = null;
	private EditText lowRankEdit = null;
	private EditText highRankEdit = null;
	private EditText toeflLowEdit = null;
	private EditText toeflHighEdit = null;
	private EditText satLowEdit = null;
	private EditText satHighEdit = null;
	private RadioGroup springRadioGroup = null;
	private RadioGroup eaEdRadioGroup = null;

	// ==================
	// 生命周期方法
	// ==================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list fragment is made anew below, so none is restored from the saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_school_rank_america);
		initViews();
		bindListeners();
		initFilterTabs();
		initHandler();
		initFragment();
		loadPage(1);
	}

	// ==================
	// 网络请求
	// ===================

	void loadPage(int page) {
		// This is also called by the fragment for paging. responseData is cleared and passed to
		// ApiRequest separately from the map that is posted.
		showLoading();
		// The fragment and param.page get the same page number, so the posted map carries the page
		// being shown.
		listFragment.setPageIndex(page);
		param.page = String.valueOf(page);
		if (responseData == null) {
			responseData = new HashMap();
		} else {
			responseData.clear();
		}

		// Null fields drop out here, so only filters that have been set are posted.
		HashMap params = AmericaCollegeParam.toHashMap(param);
		ApiRequest request = new ApiRequest(handler, responseData);
		request.setRequestCode(265);
		RequestClient.postAsync(getApplicationContext(), "http://api.app.example/college/api/get_usa_undergradudates/", params, request);
	}

	// ==================
	// 内部方法
	// ===================

	private void initViews() {
		expandView = (ExpandTabView) findViewById(R.id.expand_view);
		schoolTypeView = new ViewLeft(this);
		filterTabView = new ViewLeft(this);
		titleRankView = new ViewLeft(this);
		titleRankView.setTextSize(19);
		titleExpandView = (ExpandTabView) findViewById(R.id.title_expand_tab_view);
	}

	private void initFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		listFragment = new RankListFragment();
		transaction.add(R.id.container, listFragment).commit();
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		// Each ViewLeft gets its own listener class, all holding this activity.
		schoolTypeView.setOnSelectListener(new AmericaCollegeSmallRankListener(this));
		schoolTypeView.setData(BannerData.getRankCategories());
		titleRankView.setOnSelectListener(new AmericaCollegeBigRankListener(this));
		filterTabView.setOnSelectListener(new AmericaCollegeBigRankSubListener(this));
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.filter_toggle_button).setOnClickListener(this);
		findViewById(R.id.filter_toggle_button_parent).setOnClickListener(this);
	}

	private void initFilterTabs() {
		tabViews.add(schoolTypeView);
		tabViews.add(filterTabView);
		// The first tab is titled with element 0 of the college array and the second with a fixed
		// label. Two int entries go alongside the titles.
		tabTitles.add(getResources().getStringArray(R.array.shool_rank_america_college)[0]);
		tabTitles.add("筛选");
		expandView.setTabs(tabTitles, new int[] {
			getResources().getStringArray(R.array.shool_rank_america_college).length, 0
		}, tabViews);

		// --------handle tab title rank---------
		ArrayList titleViews = new ArrayList();
		titleViews.add(titleRankView);
		ArrayList titles = new ArrayList();
		titles.add(getResources().getStringArray(R.array.shool_rank_america_college_title)[0]);
		titleRankView.setData(BannerData.getRankSubCategories());
		titleExpandView.setTabs(titles, new int[] {
			getResources().getStringArray(R.array.shool_rank_america_college_title).length
		}, titleViews);
	}

	/**
	 * Matches by identity, giving -1 for a view not in tabViews. titleRankView is not in tabViews,
	 * so it is forced to 0, the only tab of titleExpandView.
	 */
	private int findTabIndex(View view) {
		int index = -1;
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == view) {
				index = i;
				break;
			}
		}
		if (view == titleRankView) {
			index = 0;
		}
		return index;
	}

	/**
	 * Closes the matching popup and relabels the tab only when the text differs. In the title bar
	 * a result over 11 characters is cut: 15 characters become the first 10 plus "...", while
	 * exactly 11 stays whole. Page 1 reloads either way.
	 */
	void updateTabSelection(View view, String result) {
		if (titleRankView.equals(view)) {// title rank company
			titleExpandView.dismissPopup();
			int index = findTabIndex(view);
			if (index >= 0 && !titleExpandView.getButtonText(index).equals(result)) {
				if (result.length() > 11) {
					titleExpandView.setButtonText(result.substring(0, 10) + "...", index);
				} else {
					titleExpandView.setButtonText(result, index);
				}
			}
		} else {// 学校类型、筛选
			expandView.dismissPopup();
			int index = findTabIndex(view);
			if (index >= 0 && !expandView.getButtonText(index).equals(result)) {
				expandView.setButtonText(result, index);
			}
		}
		loadPage(1);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new AmericaCollegeRankHandler(this);
	}

	/**
	 * An unparsable response gives a null list, which still reaches the fragment. The adapter then
	 * gets the current big rank before it refreshes.
	 */
	void onDataLoaded(Object data) {
		ArrayList parseList = JsonUtils.toList(data);
		ArrayList colleges = parseList != null ? CollegeFactory.createColleges(parseList, SchoolInfo.SchoolType.AMERICA_COLLEGE) : null;
		listFragment.onDataReceived(colleges);
		if (listFragment.getAdapter() != null) {
			((SchoolRankAdapter) listFragment.getAdapter()).setBigRank(param.getBigRank());
			listFragment.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The button and help ids inside the popup share this handler once showFilterPopup has
		// wired them.
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.filter_toggle_button:
			showFilterPopup();
			break;
		// A tap on the parent area is forwarded as a click on the toggle button, so both open the
		// same popup.
		case R.id.filter_toggle_button_parent:
			findViewById(R.id.filter_toggle_button).performClick();
			break;
		case R.id.btn_reset:// 筛选界面 重置
			resetFilter();
			break;
		case R.id.btn_confirm:// 筛选界面 确定
			// On a failed check the popup stays open with a toast, and param keeps its last
			// applied values.
			if (validateFilter()) {
				applyFilter();
				filterPopup.dismiss();
				loadPage(1);
			}
			break;
		case R.id.search:// 搜索
			openSearch();
			break;
		case R.id.help1:
			DialogUtils.showTipDialog(this, R.string.school_rank_tip_title_1, R.string.school_rank_tip_1);
			break;
		case R.id.help2:
			DialogUtils.showTipDialog(this, R.string.school_rank_tip_title_2, R.string.school_rank_tip_2);
			break;
		case R.id.help3:
			DialogUtils.showTipDialog(this, R.string.school_rank_tip_title_3, R.string.school_rank_tip_3);
			break;
		default:
			break;
		}
	}

	// =========================================
	// 排名列表
	// ========================================

	class RankListFragment extends ShunpulllayoutFragment {

		@Override
		protected void onListItemClick(View v, int position) {
			// Assumes every adapter item is a SchoolInfo, as onDataLoaded supplies.
			AmericaCollegeDetailActivity.start(AmericaCollegeRankActivity.this, (SchoolInfo) getAdapter().getData().get(position));
		}

		@Override
		protected void loadData(int pageIndex) {
			// Paging from the fragment goes through loadPage, so param.page follows the fragment's
			// page.
			loadPage(pageIndex);
		}

		@Override
		protected DataListAdapter createAdapter(ArrayList items) {
			return new SchoolRankAdapter(items);
		}

		/**
		 * 下拉刷新时清除搜索关键词
		 * */
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The keyword is dropped before the base refresh runs, so any load it starts has no
			// search.
			param.search = null;
			super.onRefresh(pullToRefreshLayout);
		}
	}

	// ============================
	// 打开搜索
	// ===========================

	private void openSearch() {
		Intent intent = new Intent(this, SchoolSearchActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * 校验筛选
	 * */
	private boolean validateFilter() {
		// The first failing check wins, and only its toast shows. Each field is parsed twice with
		// different defaults, so an empty field passes both bound checks: an empty low rank reads
		// 1 for the < 0 test and 500 for the > 500 test. The order check compares low with high's
		// default: low "300" and high "200" fail, while low "300" with an empty high compares 300
		// with 500 and passes.
		boolean result = false;
		if (parseIntOrDefault(lowRankEdit.getText().toString(), 1) < 0 || parseIntOrDefault(lowRankEdit.getText().toString(), 500) > 500) {
			showToast("学校排名不能大于500");
		} else if (parseIntOrDefault(highRankEdit.getText().toString(), 1) < 0 || parseIntOrDefault(highRankEdit.getText().toString(), 500) > 500) {
			showToast("学校排名不能大于500");
		} else if (parseIntOrDefault(lowRankEdit.getText().toString(), 1) > parseIntOrDefault(highRankEdit.getText().toString(), 500)) {
			showToast("最小排名不能大于最大排名");
		} else if (parseIntOrDefault(toeflLowEdit.getText().toString(), 1) < 0 || parseIntOrDefault(toeflLowEdit.getText().toString(), 120) > 120) {
			showToast("托福分数不能大于120");
		} else if (parseIntOrDefault(toeflHighEdit.getText().toString(), 1) < 0 || parseIntOrDefault(toeflHighEdit.getText().toString(), 120) > 120) {
			showToast("托福分数不能大于120");
		} else if (parseIntOrDefault(toeflLowEdit.getText().toString(), 1) > parseIntOrDefault(toeflHighEdit.getText().toString(), 120)) {
			showToast("最小托福分数不能大于最大托福分数");
		} else if (parseIntOrDefault(satLowEdit.getText().toString(), 1500) < 0 || parseIntOrDefault(satLowEdit.getText().toString(), 2400) > 2400) {
			showToast("SAT分数应该在1500-2400之间");
		} else if (parseIntOrDefault(satHighEdit.getText().toString(), 1500) < 0 || parseIntOrDefault(satHighEdit.getText().toString(), 2400) > 2400) {
			showToast("SAT分数应该在1500-2400之间");
		} else if (parseIntOrDefault(satLowEdit.getText().toString(), 1500) > parseIntOrDefault(satHighEdit.getText().toString(), 2400)) {
			showToast("最小SAT分数不能大于最大SAT分数");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Empty, null or unparsable text gives the default: "42" gives 42, while "abc" or " 42" with a
	 * space give the default, because Integer.parseInt rejects both.
	 */
	public static int parseIntOrDefault(String intString, int defaultInt) {
		int value = defaultInt;
		if (!TextUtils.isEmpty(intString)) {
			try {
				value = Integer.parseInt(intString);
			} catch (Exception e) {
			}
		}
		return value;
	}

	/**
	 * 应用筛选
	 */
	private void applyFilter() {
		// Checking both boxes or neither sends no is_private. Private maps to "True" and public
		// to "False".
		if (privateCheck.isChecked() && publicCheck.isChecked()) {
			param.is_private = null;
		} else if (privateCheck.isChecked()) {
			param.is_private = "True";
		} else if (publicCheck.isChecked()) {
			param.is_private = "False";
		} else {
			param.is_private = null;
		}
		// Checking the SAT box sends need_SAT "True"; leaving it unchecked sends no need_SAT.
		if (!needSatCheck.isChecked()) {
			param.need_SAT = null;
		} else {
			param.need_SAT = "True";
		}
		// Like need_SAT, only the checked state is sent; unchecked leaves the field out.
		if (ietlsCheck.isChecked()) {
			param.is_ietls_accepted = "True";
		} else {
			param.is_ietls_accepted = null;
		}
		// Empty rank fields fall back to 1 and 500. Each setter reruns dealRank, so the bounds
		// land in the pair for the current big rank.
		if (!TextUtils.isEmpty(lowRankEdit.getText().toString().trim())) {
			param.setLowRank(lowRankEdit.getText().toString().trim());
		} else {
			param.setLowRank("1");
		}
		if (!TextUtils.isEmpty(highRankEdit.getText().toString().trim())) {
			param.setHighRank(highRankEdit.getText().toString().trim());
		} else {
			param.setHighRank("500");
		}
		if (TextUtils.isEmpty(toeflLowEdit.getText().toString().trim())) {
			param.low_toefl_accept_average = "0";
		} else {
			param.low_toefl_accept_average = toeflLowEdit.getText().toString().trim();
		}
		if (TextUtils.isEmpty(toeflHighEdit.getText().toString().trim())) {
			param.high_toefl_accept_average = "120";
		} else {
			param.high_toefl_accept_average = toeflHighEdit.getText().toString().trim();
		}
		// An empty low SAT field sends "0", not the 1500 that validateFilter assumes for it.
		if (TextUtils.isEmpty(satLowEdit.getText().toString().trim())) {
			param.low_SAT_accept_average = "0";
		} else {
			param.low_SAT_accept_average = satLowEdit.getText().toString().trim();
		}
		if (TextUtils.isEmpty(satHighEdit.getText().toString().trim())) {
			param.high_SAT_accept_average = "2400";
		} else {
			param.high_SAT_accept_average = satHighEdit.getText().toString().trim();
		}

		// Button 1 sends "True", button 2 sends "False", and no selection leaves the field out.
		if (springRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_1) {
			param.is_spring_application_accepted = "True";
		} else if (springRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_2) {
			param.is_spring_application_accepted = "False";
		} else {
			param.is_spring_application_accepted = null;
		}

		// EA and ED come from one radio group, so at most one of them is "True".
		if (eaEdRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_3) {
			param.is_EA = "True";
		} else {
			param.is_EA = null;
		}
		if (eaEdRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_4) {
			param.is_ED = "True";
		} else {
			param.is_ED = null;
		}
	}

	/**
	 * 重置筛选
	 */
	private void resetFilter() {
		privateCheck.setChecked(false);
		publicCheck.setChecked(false);
		needSatCheck.setChecked(false);
		ietlsCheck.setChecked(false);

		lowRankEdit.setText("1");
		highRankEdit.setText("500");
		toeflLowEdit.setText("0");
		toeflHighEdit.setText("120");
		satLowEdit.setText("1500");
		satHighEdit.setText("2400");
		param.search = null;
		springRadioGroup.clearCheck();
		eaEdRadioGroup.clearCheck();

		applyFilter();
	}

	/**
	 * 筛选的视图
	 * */
	@SuppressLint("InflateParams")
	private void showFilterPopup() {
		// The popup and its widgets are built once and reused, so values typed in it persist
		// between openings.
		if (filterPopup == null) {
			View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_america_college_filter, null);
			// Full screen width, and the container's height at the first opening.
			filterPopup = new PopupWindow(contentView, getResources().getDisplayMetrics().widthPixels, findViewById(R.id.container).getHeight());
			filterPopup.setFocusable(true);
			filterPopup.setOutsideTouchable(true);
			// 必须设置背景，否则back按钮不好使...
			filterPopup.setBackgroundDrawable(new ColorDrawable());
			filterPopup.setOnDismissListener(new AmericaCollegeFilterDismissListener(this));

			privateCheck = (CheckBox) filterPopup.getContentView().findViewById(R.id.check_box_1);
			publicCheck = (CheckBox) filterPopup.getContentView().findViewById(R.id.check_box_2);
			needSatCheck = (CheckBox) filterPopup.getContentView().findViewById(R.id.check_box_4);
			ietlsCheck = (CheckBox) filterPopup.getContentView().findViewById(R.id.check_box_5);

			lowRankEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_1);
			highRankEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_2);
			toeflLowEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_3);
			toeflHighEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_4);
			satLowEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_5);
			satHighEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_6);

			springRadioGroup = (RadioGroup) filterPopup.getContentView().findViewById(R.id.radio_group_1);
			eaEdRadioGroup = (RadioGroup) filterPopup.getContentView().findViewById(R.id.radio_group_2);

			filterPopup.getContentView().findViewById(R.id.btn_reset).setOnClickListener(this);
			filterPopup.getContentView().findViewById(R.id.btn_confirm).setOnClickListener(this);
			filterPopup.getContentView().findViewById(R.id.help1).setOnClickListener(this);
			filterPopup.getContentView().findViewById(R.id.help2).setOnClickListener(this);
			filterPopup.getContentView().findViewById(R.id.help3).setOnClickListener(this);
		}
		// Drops down from the toggle button with no offset.
		filterPopup.showAsDropDown(findViewById(R.id.filter_toggle_button), 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					param.search = data.getExtras().getString("search_key");
					loadPage(1);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed and released before teardown so its window does not outlive the
		// activity.
		if (filterPopup != null) {
			filterPopup.dismiss();
			filterPopup = null;
		}
		super.onDestroy();
	}
}
