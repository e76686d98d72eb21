/*
 * Shows a paged, ranked list of US high schools that the user can narrow by region, sort order, a
 * search term and a popup filter form. Each of these changes writes into the shared filterParam
 * and then calls loadPage, which posts those parameters asynchronously with the activity's handler
 * and a reused response map. onDataLoaded turns a JSON result into SchoolInfo items and hands them
 * to the list fragment. The filter form's views are looked up only when the popup is first shown,
 * so the methods that read them are reached through that popup's buttons.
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
import com.ralvovan.util.DialogUtils;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.pulllayout.DataListAdapter;
import com.ralvovan.pulllayout.ShunpulllayoutFragment;
import com.ralvovan.school.detail.AmericaHighSchoolDetailActivity;
import com.ralvovan.view.ExpandTabView;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.ViewLeft;

import java.util.ArrayList;
import java.util.HashMap;

public class AmericaHighSchoolRankActivity extends BaseActivity
{
	private ExpandTabView expandTabView = null;
	/**
	 * Parallel to titleList: entry i is the dropdown view shown under tab i of expandTabView, and
	 * indexOfTab relies on this order.
	 */
	private ArrayList viewList = new ArrayList();
	private ArrayList titleList = new ArrayList();
	ViewLeft sortLeftView = null;
	private ViewLeft filterLeftView = null;
	private ExpandTabView titleExpandTabView = null;
	ViewLeft titleLeftView = null;
	private AmericaHighSchoolListFragment listFragment = null;
	/**
	 * Request parameters shared by the tab listeners, the filter form and the search result; every
	 * loadPage call sends its current state.
	 */
	AmericaHighSchoolParam filterParam = new AmericaHighSchoolParam();
	/**
	 * One map is kept and cleared for each request rather than replaced, so the same object is
	 * handed to every ApiRequest.
	 */
	HashMap responseData = null;
	/**
	 * Built lazily by showFilterPopup; until then it and the form views below are null.
	 */
	private PopupWindow filterPopup = null;
	private CheckBox boardingCheckBox = null;
	private CheckBox dayStudentCheckBox = null;
	private CheckBox toeflCheckBox = null;
	private CheckBox ssatCheckBox = null;
	private CheckBox interviewCheckBox = null;
	private EditText lowSatEdit = null;
	private EditText highSatEdit = null;
	private EditText lowApEdit = null;
	private EditText highApEdit = null;
	private EditText lowInternationalRatioEdit = null;
	private EditText highInternationalRatioEdit = null;
	private EditText lowInternationalFeeEdit = null;
	private EditText highInternationalFeeEdit = null;
	private RadioGroup eslRadioGroup = null;
	private RadioGroup springRadioGroup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The list fragment is made anew below, so none is restored from the saved state.
		super.onCreate(null);
		// The order below matters: views must exist before listeners and tab data are attached,
		// and the handler and list fragment must exist before loadPage uses them.
		setContentView(R.layout.activity_school_rank_america_high);
		initViews();
		bindListeners();
		initFilterTabs();
		initHandler();
		initListFragment();
		loadPage(1);
	}

	private void initViews()
	{
		expandTabView = (ExpandTabView) findViewById(R.id.expand_view);
		sortLeftView = new ViewLeft(AmericaHighSchoolRankActivity.this);
		filterLeftView = new ViewLeft(AmericaHighSchoolRankActivity.this);
		titleLeftView = new ViewLeft(AmericaHighSchoolRankActivity.this);
		titleLeftView.setTextSize(19);
		titleExpandTabView = (ExpandTabView) findViewById(R.id.title_expand_tab_view);
	}

	private void bindListeners()
	{
		sortLeftView.setOnSelectListener(new AmericaHighSchoolSortListener(this));
		sortLeftView.setData(BannerData.getAmericaHighSchoolRankItems());
		titleLeftView.setOnSelectListener(new AmericaHighSchoolRegionListener(this));
		findViewById(R.id.view_back).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.filter_toggle_button).setOnClickListener(this);
		findViewById(R.id.filter_toggle_button_parent).setOnClickListener(this);
	}

	private void initFilterTabs()
	{
		viewList.add(sortLeftView);
		viewList.add(filterLeftView);
		// The sort tab starts with the first sort title, and its item count is the length of the
		// same array; the filter tab gets a count of 0.
		titleList.add(getResources().getStringArray(R.array.shool_rank_america_high)[0]);
		titleList.add("筛选");
		expandTabView.setTabs(titleList, new int[]
		{ getResources().getStringArray(R.array.shool_rank_america_high).length, 0 }, viewList);

		ArrayList titleViewList = new ArrayList();
		titleViewList.add(titleLeftView);
		ArrayList titleDataList = new ArrayList();
		titleDataList.add(getResources().getStringArray(R.array.shool_rank_america_high_title)[0]);
		// The region id array is index-aligned with the region title array, so index 0 pairs the
		// default title with its id.
		filterParam.region = getResources().getStringArray(R.array.shool_rank_america_high_title_id)[0];
		titleLeftView.setData(BannerData.getAmericaHighSchoolRegionItems());
		titleExpandTabView.setTabs(titleDataList, new int[]
		{ getResources().getStringArray(R.array.shool_rank_america_high_title).length }, titleViewList);

	}

	/**
	 * Finds the tab position of a dropdown view by identity in viewList; titleLeftView is the
	 * single tab of the title bar, so it maps to 0, and any other view gives -1.
	 */
	private int indexOfTab(View view)
	{
		for (int i = 0; i < viewList.size(); i++)
		{
			if (viewList.get(i) == view)
			{
				return i;
			}
		}

		if (view == titleLeftView)
		{
			return 0;
		}
		return -1;
	}

	/**
	 * Called when a dropdown item is chosen; it closes the popup of whichever tab bar owns the
	 * view, updates that tab's label if it changed, then always reloads from page 1.
	 */
	void updateTabText(View view, String text)
	{
		if (titleLeftView.equals(view))
		{
			titleExpandTabView.dismissPopup();
			int position = indexOfTab(view);
			if (position >= 0 && !titleExpandTabView.getButtonText(position).equals(text))
			{
				// Title texts longer than 11 characters are cut to their first 10 plus "..." (a
				// 12-character name shows 10 characters and the ellipsis), while an 11-character
				// text is kept whole.
				if (text.length() > 11)
				{
					titleExpandTabView.setButtonText(text.substring(0, 10) + "...", position);
				}
				else
				{
					titleExpandTabView.setButtonText(text, position);
				}
			}
		}
		else
		{
			expandTabView.dismissPopup();
			int position = indexOfTab(view);
			// A -1 position from indexOfTab skips the label update, but the reload below still
			// runs.
			if (position >= 0 && !expandTabView.getButtonText(position).equals(text))
			{
				expandTabView.setButtonText(text, position);
			}
		}

		loadPage(1);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler()
	{
		handler = new AmericaHighSchoolRankHandler(this);
	}

	/**
	 * Records the page number both on the fragment and in filterParam, then sends filterParam; the
	 * reply is delivered to the handler with the request code set here.
	 */
	void loadPage(int pageNumber)
	{
		// The loading indicator is shown before the request; hiding it is left to the code that
		// handles the reply.
		showLoading();
		listFragment.setPageIndex(pageNumber);
		filterParam.page = String.valueOf(pageNumber);

		if (responseData == null)
		{
			responseData = new HashMap();
		}
		else
		{
			responseData.clear();
		}

		ApiRequest request = new ApiRequest(handler, responseData);
		request.setRequestCode(265);
		RequestClient.postAsync(getApplicationContext(), "http://api.school-rank.example/college/api/get_usa_highschools/", AmericaCollegeParam
				.toHashMap(filterParam), request);
	}

	private void initListFragment()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		listFragment = new AmericaHighSchoolListFragment();
		transaction.add(R.id.container, listFragment).commit();
	}

	void onDataLoaded(Object object)
	{
		// A null parse result is passed on unchanged, so onDataReceived must handle null.
		ArrayList dataList = JsonUtils.toList(object);
		if (dataList != null)
		{
			dataList = CollegeFactory.createColleges(dataList, SchoolInfo.SchoolType.AMERICA_HIGH_SCHOOL);
		}

		listFragment.onDataReceived(dataList);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.search:
				openSearchActivity();
				break;
			case R.id.btn_reset:
				resetFilterForm();
				break;
			case R.id.help4:
				DialogUtils.showTipDialog(this, R.string.school_rank_tip_title_4, R.string.school_rank_tip_4);
				break;
			// The whole area around the toggle button forwards to it, so both open the filter
			// popup through the same path.
			case R.id.filter_toggle_button_parent:
				findViewById(R.id.filter_toggle_button).performClick();
				break;
			case R.id.filter_toggle_button:
				showFilterPopup();
				break;
			case R.id.btn_confirm:
				// On invalid input a toast is shown and the popup stays open with nothing sent;
				// only valid input is copied into filterParam and reloads page 1.
				if (validateFilterInput())
				{
					collectFilterParams();
					filterPopup.dismiss();
					loadPage(1);
				}
				break;
			case R.id.view_back:
				finish();
				break;
		}
	}

	private void openSearchActivity()
	{
		Intent intent = new Intent(AmericaHighSchoolRankActivity.this, SchoolSearchActivity.class);
		// Request code 1 is what onActivityResult checks to recognise the search result.
		startActivityForResult(intent, 1);
	}

	/**
	 * Checks each field pair in a fixed order and stops at the first failure, showing its toast.
	 * Each field is parsed twice with different fallbacks: the low fallback is used for the "below
	 * 0" test and the range maximum for the "above maximum" test, and each pair is then checked
	 * for low not exceeding high.
	 */
	private boolean validateFilterInput()
	{
		boolean result = false;
		if (AmericaCollegeRankActivity.parseIntOrDefault(lowSatEdit.getText().toString(), 0) < 0 || AmericaCollegeRankActivity.parseIntOrDefault(lowSatEdit.getText()
				.toString(), 2400) > 2400)
		{
			showToast("SAT分数应该在1500-2400之间");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(highSatEdit.getText().toString(), 1) < 0 || AmericaCollegeRankActivity.parseIntOrDefault(highSatEdit
				.getText().toString(), 2400) > 2400)
		{
			showToast("SAT分数应该在1500-2400之间");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(lowSatEdit.getText().toString(), 0) > AmericaCollegeRankActivity.parseIntOrDefault(highSatEdit.getText()
				.toString(), 2400))
		{
			showToast("最小SAT分数不能大于最大SAT分数");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(lowApEdit.getText().toString(), 0) < 0 || AmericaCollegeRankActivity.parseIntOrDefault(lowApEdit.getText()
				.toString(), 30) > 30)
		{
			showToast("AP课程数量不能大于30");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(highApEdit.getText().toString(), 0) < 0 || AmericaCollegeRankActivity.parseIntOrDefault(highApEdit.getText()
				.toString(), 30) > 30)
		{
			showToast("AP课程数量不能大于30");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(lowApEdit.getText().toString(), 0) > AmericaCollegeRankActivity.parseIntOrDefault(highApEdit.getText()
				.toString(), 30))
		{
			showToast("最小AP课程数量不能大于最大AP课程数量");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(lowInternationalRatioEdit.getText().toString(), 0) < 0 || AmericaCollegeRankActivity.parseIntOrDefault(
				lowInternationalRatioEdit.getText().toString(), 100) > 100)
		{
			showToast("国际生比例不能大于100");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(highInternationalRatioEdit.getText().toString(), 0) < 0 || AmericaCollegeRankActivity.parseIntOrDefault(
				highInternationalRatioEdit.getText().toString(), 100) > 100)
		{
			showToast("国际生比例不能大于100");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(lowInternationalRatioEdit.getText().toString(), 0) > AmericaCollegeRankActivity.parseIntOrDefault(
				highInternationalRatioEdit.getText().toString(), 100))
		{
			showToast("最小国际生比例不能大于最大国际生比例");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(lowInternationalFeeEdit.getText().toString(), 0) < 0 || AmericaCollegeRankActivity.parseIntOrDefault(
				lowInternationalFeeEdit.getText().toString(), 50) > 50)
		{
			showToast("学费不能大于50万美元");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(highInternationalFeeEdit.getText().toString(), 0) < 0 || AmericaCollegeRankActivity.parseIntOrDefault(
				highInternationalFeeEdit.getText().toString(), 50) > 50)
		{
			showToast("学费不能大于50万美元");
		}
		else if (AmericaCollegeRankActivity.parseIntOrDefault(lowInternationalFeeEdit.getText().toString(), 0) > AmericaCollegeRankActivity.parseIntOrDefault(
				highInternationalFeeEdit.getText().toString(), 50))
		{
			showToast("最小学费不能大于最大学费");
		}
		else
		{
			result = true;
		}

		return result;
	}

	private void collectFilterParams()
	{
		// Both or neither accommodation boxes mean no restriction (null); exactly one sends that
		// box's label text.
		if (boardingCheckBox.isChecked() && dayStudentCheckBox.isChecked())
		{
			filterParam.accommodation_type = null;
		}
		else if (boardingCheckBox.isChecked())
		{
			filterParam.accommodation_type = boardingCheckBox.getText().toString();
		}
		else if (dayStudentCheckBox.isChecked())
		{
			filterParam.accommodation_type = dayStudentCheckBox.getText().toString();
		}
		else
		{
			filterParam.accommodation_type = null;
		}

		// A checked box sends "False" and an unchecked one sends nothing, so the server gets no
		// value for these three unless they are ticked.
		if (toeflCheckBox.isChecked())
		{
			filterParam.need_toefl = "False";
		}
		else
		{
			filterParam.need_toefl = null;
		}

		if (ssatCheckBox.isChecked())
		{
			filterParam.need_SSAT = "False";
		}
		else
		{
			filterParam.need_SSAT = null;
		}

		if (interviewCheckBox.isChecked())
		{
			filterParam.need_interview = "False";
		}
		else
		{
			filterParam.need_interview = null;
		}

		// Empty fields fall back to the full range (SAT 1500–2400, AP 0–30, ratio 0–100, fee
		// 0–500000), so filterParam always holds both bounds.
		if (TextUtils.isEmpty(lowSatEdit.getText().toString().trim()))
		{
			filterParam.low_graduation_sat_average = "1500";
		}
		else
		{
			filterParam.low_graduation_sat_average = lowSatEdit.getText().toString().trim();
		}

		if (TextUtils.isEmpty(highSatEdit.getText().toString().trim()))
		{
			filterParam.high_graduation_sat_average = "2400";
		}
		else
		{
			filterParam.high_graduation_sat_average = highSatEdit.getText().toString().trim();
		}

		if (TextUtils.isEmpty(lowApEdit.getText().toString().trim()))
		{
			filterParam.low_AP_count = "0";
		}
		else
		{
			filterParam.low_AP_count = lowApEdit.getText().toString().trim();
		}

		if (TextUtils.isEmpty(highApEdit.getText().toString().trim()))
		{
			filterParam.high_AP_count = "30";
		}
		else
		{
			filterParam.high_AP_count = highApEdit.getText().toString().trim();
		}

		if (TextUtils.isEmpty(lowInternationalRatioEdit.getText().toString().trim()))
		{
			filterParam.low_international_student_ratio = "0";
		}
		else
		{
			filterParam.low_international_student_ratio = lowInternationalRatioEdit.getText().toString().trim();
		}

		if (TextUtils.isEmpty(highInternationalRatioEdit.getText().toString().trim()))
		{
			filterParam.high_international_student_ratio = "100";
		}
		else
		{
			filterParam.high_international_student_ratio = highInternationalRatioEdit.getText().toString().trim();
		}

		if (TextUtils.isEmpty(lowInternationalFeeEdit.getText().toString().trim()))
		{
			filterParam.low_international_fee = "0";
		}
		else
		{
			// The fee is typed in units of 10,000 and "0000" is appended as text, so an entry of 5
			// is sent as "50000" and the default maximum of 50 matches "500000".
			filterParam.low_international_fee = lowInternationalFeeEdit.getText().toString().trim() + "0000";
		}

		if (TextUtils.isEmpty(highInternationalFeeEdit.getText().toString().trim()))
		{
			filterParam.high_international_fee = "500000";
		}
		else
		{
			filterParam.high_international_fee = highInternationalFeeEdit.getText().toString().trim() + "0000";
		}

		// No checked button in a group leaves the value null, which sends no ESL or spring-intake
		// restriction.
		if (eslRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_1)
		{
			filterParam.need_ESL = "True";
		}
		else if (eslRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_2)
		{
			filterParam.need_ESL = "FALSE";
		}
		else
		{
			filterParam.need_ESL = null;
		}

		if (springRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_3)
		{
			filterParam.is_spring_application_accepted = "True";
		}
		else if (springRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_4)
		{
			filterParam.is_spring_application_accepted = "FALSE";
		}
		else
		{
			filterParam.is_spring_application_accepted = null;
		}
	}

	/**
	 * Restores every form field to its full-range default and copies that into filterParam, and
	 * also clears the search term; no request is sent until the user confirms.
	 */
	private void resetFilterForm()
	{
		boardingCheckBox.setChecked(false);
		dayStudentCheckBox.setChecked(false);
		toeflCheckBox.setChecked(false);
		ssatCheckBox.setChecked(false);
		interviewCheckBox.setChecked(false);
		lowSatEdit.setText("1500");
		highSatEdit.setText("2400");
		lowApEdit.setText("0");
		highApEdit.setText("30");
		lowInternationalRatioEdit.setText("0");
		highInternationalRatioEdit.setText("100");
		lowInternationalFeeEdit.setText("0");
		highInternationalFeeEdit.setText("50");
		eslRadioGroup.clearCheck();
		springRadioGroup.clearCheck();
		collectFilterParams();
		filterParam.search = null;
	}

	@SuppressLint("InflateParams")
	private void showFilterPopup()
	{
		// The popup and its views are built once and reused, so form values persist between
		// openings.
		if (filterPopup == null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popView = inflater.inflate(R.layout.layout_america_high_school_filter, null);
			// The size is fixed on first creation to the screen width and the list container's
			// current height.
			filterPopup = new PopupWindow(popView, getResources().getDisplayMetrics().widthPixels, findViewById(R.id.container).getHeight());
			filterPopup.setFocusable(true);
			filterPopup.setOutsideTouchable(true);

			// A background is set because on older platform versions a PopupWindow dismisses on
			// outside touches only when it has one.
			filterPopup.setBackgroundDrawable(new ColorDrawable());
			filterPopup.setOnDismissListener(new AmericaHighSchoolFilterDismissListener(this));

			boardingCheckBox = (CheckBox) filterPopup.getContentView().findViewById(R.id.check_box_1);
			dayStudentCheckBox = (CheckBox) filterPopup.getContentView().findViewById(R.id.check_box_2);
			toeflCheckBox = (CheckBox) filterPopup.getContentView().findViewById(R.id.check_box_3);
			ssatCheckBox = (CheckBox) filterPopup.getContentView().findViewById(R.id.check_box_4);
			interviewCheckBox = (CheckBox) filterPopup.getContentView().findViewById(R.id.check_box_5);
			lowSatEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_1);
			highSatEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_2);
			lowApEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_3);
			highApEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_4);
			lowInternationalRatioEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_5);
			highInternationalRatioEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_6);
			lowInternationalFeeEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_7);
			highInternationalFeeEdit = (EditText) filterPopup.getContentView().findViewById(R.id.edit_text_8);
			eslRadioGroup = (RadioGroup) filterPopup.getContentView().findViewById(R.id.radio_group_1);
			springRadioGroup = (RadioGroup) filterPopup.getContentView().findViewById(R.id.radio_group_2);

			filterPopup.getContentView().findViewById(R.id.btn_reset).setOnClickListener(this);
			filterPopup.getContentView().findViewById(R.id.btn_confirm).setOnClickListener(this);
			filterPopup.getContentView().findViewById(R.id.help4).setOnClickListener(this);
		}

		filterPopup.showAsDropDown(findViewById(R.id.filter_toggle_button), 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful return from the search screen with data replaces the search term and
		// reloads page 1.
		if (resultCode == RESULT_OK && requestCode == 1 && data != null)
		{
			filterParam.search = data.getExtras().getString("search_key");
			loadPage(1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing here keeps the popup's window from outliving the activity.
		if (filterPopup != null)
		{
			filterPopup.dismiss();
			filterPopup = null;
		}

		super.onDestroy();
	}

	/**
	 * The pull-to-refresh list; paging requests go through the activity's loadPage, so list and
	 * tab filters share one request path.
	 */
	class AmericaHighSchoolListFragment extends ShunpulllayoutFragment
	{
		@Override
		protected void onListItemClick(View v, int position)
		{
			// Adapter items are the SchoolInfo objects built in onDataLoaded, so the cast matches
			// what the list receives.
			AmericaHighSchoolDetailActivity.start(AmericaHighSchoolRankActivity.this, (SchoolInfo) getAdapter().getData().get(position));
		}

		@Override
		protected void loadData(int pageNumber)
		{
			loadPage(pageNumber);
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
		{
			// A pull-to-refresh drops any search term before the base refresh runs, so the
			// refreshed list shows all schools under the other filters.
			filterParam.search = null;
			super.onRefresh(pullToRefreshLayout);
		}

		@Override
		protected DataListAdapter createAdapter(ArrayList data)
		{
			return new SchoolRankAdapter(data);
		}
	}
}
