/*
 * Tools tab with six tiles that each open another screen, plus a plan form made of four choice
 * buttons for country, degree, year and grade. Each choice button opens a list dialog or a year
 * picker whose callback receives this fragment. Next validates the form, requires a login, turns
 * counselors away with a toast, and asks for phone verification when the user has no phone on
 * record; only then does it post the form. savePlan stores year, country and degree in the
 * session, and refreshResultView swaps the form for a summary once all three are stored and the
 * user is logged in.
 */
package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.SourceShareActivity;
import com.ralvovan.session.UserSession;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.chooseschool.ChooseSchoolInputActivity;
import com.ralvovan.counselor.SearchCounselorActivity;
import com.ralvovan.gpacalculation.GradeInputActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.notify.ChoiceDialog;
import com.ralvovan.notify.YearPickerDialog;
import com.ralvovan.notify.InterestTagDialog;
import com.ralvovan.notify.PhoneVerifyDialog;
import com.ralvovan.school.rank.RankAccessActivity;
import com.ralvovan.ui.abroadplan.ScanProcess;
import com.ralvovan.view.ButtonLayout;
import com.ralvovan.visaservice.InputActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ToolsFragment extends BaseFragment {

	/**
	 * After refreshResultView, one of the two panels is visible: the form while the stored plan is
	 * incomplete, and the summary once it is saved.
	 */
	private View inputLayout = null;
	private View resultLayout = null;
	/**
	 * The four choice buttons hold the picked texts that validateInput, savePlan and
	 * requestStudyOversea read.
	 */
	ButtonLayout countryLayout = null;
	ButtonLayout degreeLayout = null;
	ButtonLayout timeLayout = null;
	ButtonLayout gradeLayout = null;

	/**
	 * Never assigned in this class; when non-null, requestStudyOversea sends them as the code and
	 * user_phone params.
	 */
	String verifyCode = null;
	String phone = null;
	private HashMap responseData = null;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_radio_btn_2, null);
	}

	/**
	 * bindViews must run before bindButtonListeners, which uses the button fields it fills;
	 * handler is only read when a request is posted, so creating it last is enough.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		bindItemClicks(view);

		bindViews(view);

		bindButtonListeners(view);

		initHandler();

	}

	private void bindViews(View view) {
		inputLayout = view.findViewById(R.id.layout_input);
		resultLayout = view.findViewById(R.id.layout_result);

		countryLayout = (ButtonLayout) inputLayout
				.findViewById(R.id.layout_enter_country);
		degreeLayout = (ButtonLayout) inputLayout
				.findViewById(R.id.layout_enter_degree);
		timeLayout = (ButtonLayout) inputLayout
				.findViewById(R.id.layout_enter_time);
		gradeLayout = (ButtonLayout) inputLayout
				.findViewById(R.id.layout_enter_grade);

		// Titles are set on every view creation; contents stay empty unless prefilled below or
		// picked in a dialog.
		countryLayout.setTextTitle(R.string.abroad_plan_intent_hint_country);
		degreeLayout.setTextTitle(R.string.apply_project_no);
		timeLayout.setTextTitle(R.string.abroad_plan_intent_hint_time);
		gradeLayout.setTextTitle(R.string.abroad_plan_intent_hint_grade);

		// The country button is prefilled from the country tags and the degree button from the
		// type tags, taking the first entry of each when present.
		List<String> countryTags = InterestTagDialog.getCountryTags();

		if (countryTags != null && countryTags.size() > 0) {

			countryLayout.setTextContent(countryTags.get(0));
		}
		
		List<String> typeTags = InterestTagDialog.getTypeTags();
		
		if (typeTags != null && typeTags.size() > 0) {

			degreeLayout.setTextContent(typeTags.get(0));
		}
		
	}

	/**
	 * The next button and the scan link sit inside the two panels, so they are looked up through
	 * inputLayout and resultLayout rather than through view.
	 */
	private void bindButtonListeners(View view) {

		countryLayout.setOnClickListener(this);
		degreeLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		inputLayout.findViewById(R.id.next).setOnClickListener(this);

		resultLayout.findViewById(R.id.view_scan_process).setOnClickListener(
				this);

	}

	private void bindItemClicks(View view) {
		view.findViewById(R.id.item_1).setOnClickListener(this);
		view.findViewById(R.id.item_2).setOnClickListener(this);
		view.findViewById(R.id.item_3).setOnClickListener(this);
		view.findViewById(R.id.item_4).setOnClickListener(this);
		view.findViewById(R.id.item_5).setOnClickListener(this);
		view.findViewById(R.id.item_6).setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {

		handler = new ToolsFragmentHandler(this);

	}

	/**
	 * Only year, country and degree are stored; grade is sent with the request but never saved.
	 * The refresh then shows the result panel if the user is logged in and all three stored values
	 * are non-empty.
	 */
	final void savePlan() {

		savePlanPreferences(timeLayout.getTextContent(),
				countryLayout.getTextContent(), degreeLayout.getTextContent());

		refreshResultView();

	}

	/**
	 * Fields are checked in the order country, degree, grade, time, and the first empty one ends
	 * the check with its own dialog. For example, with a country chosen and degree empty, the
	 * degree message shows and grade and time are never looked at.
	 */
	private boolean validateInput() {

		if (TextUtils.isEmpty(countryLayout.getTextContent())) {

			showMessageDialog("您还未选择申请国家");
			return false;

		} else if (TextUtils.isEmpty(degreeLayout.getTextContent())) {

			showMessageDialog("您还未选择申请学历");
			return false;
		} else if (TextUtils.isEmpty(gradeLayout.getTextContent())) {

			showMessageDialog("您还未选择就读年级");
			return false;

		} else if (TextUtils.isEmpty(timeLayout.getTextContent())) {

			showMessageDialog("您还未选择留学时间");
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {

		// The degree, grade and country ids open list dialogs and the time id opens a year picker;
		// unknown ids fall to default.
		switch (v.getId()) {

		case R.id.next:

			onNextClicked();

			break;

		case R.id.layout_enter_country:

			pickCountry();

			break;

		case R.id.layout_enter_time:

			pickYear();

			break;

		case R.id.view_scan_process:

			openScanProcess();

			break;

		case R.id.item_1:

			openChooseSchool();

			break;

		case R.id.item_2:

			openGpa();
			;

			break;

		case R.id.item_3:

			openRank();
			;

			break;

		case R.id.item_4:

			openCounselor();
			;

			break;

		case R.id.item_5:

			openSourceShare();

			break;

		case R.id.item_6:

			openVisaService();

			break;

		case R.id.layout_enter_degree:
			pickDegree();

			break;

		case R.id.layout_enter_grade:
			pickGrade();

			break;

		default:
			break;
		}
	}

	private void openScanProcess() {

		Intent intent = new Intent(getActivity(), ScanProcess.class);

		startActivity(intent);
	}

	private void openVisaService() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_visa");

		Intent intent = new Intent(getActivity(), InputActivity.class);

		startActivity(intent);

	}

	private void openCounselor() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_consultant");

		Intent intent = new Intent(getActivity(), SearchCounselorActivity.class);

		startActivity(intent);

	}

	private void openRank() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_school");

		Intent intent = new Intent(getActivity(), RankAccessActivity.class);

		startActivity(intent);

	}

	private void openChooseSchool() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_chooseschool");

		Intent intent = new Intent(getActivity(), ChooseSchoolInputActivity.class);

		startActivity(intent);

	}

	private void openGpa() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_gpa");

		Intent intent = new Intent(getActivity(), GradeInputActivity.class);

		startActivity(intent);

	}

	public void openSourceShare() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_activity");

		Intent intent = new Intent(getActivity(), SourceShareActivity.class);
		startActivity(intent);

	}

	/**
	 * The current year, read from a calendar in the Chinese locale, is the picker's starting
	 * value; prepare() runs before show().
	 */
	private void pickYear() {

		Calendar calendar = Calendar
				.getInstance(Locale.CHINA);
		int year = calendar.get(Calendar.YEAR);

		DateSetListener callback = new DateSetListener(this);

		YearPickerDialog dialog = new YearPickerDialog(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT, callback, year);

		dialog.prepare();

		dialog.show();
	}

	/**
	 * Each list dialog takes its entries from a string array resource and reports the pick to a
	 * callback that holds this fragment.
	 */
	private void pickGrade() {

		ChoiceDialog.showListDialog(getActivity(), "选择年级",
				R.array.intent_grade, new GradeSelectedCallback(this));

	}

	private void pickDegree() {

		ChoiceDialog.showListDialog(getActivity(), "选择学历",
				R.array.abroad_degree, new DegreeSelectedCallback(this));
	}

	private void pickCountry() {

		ChoiceDialog.showListDialog(getActivity(), "选择国家",
				R.array.intent_country, new CountrySelectedCallback(
						this));

	}

	/**
	 * Validation runs first and && short-circuits, so the login prompt appears only once the form
	 * is complete; getUserInfo() is read only after checkLogin() returns true.
	 */
	private void onNextClicked() {

		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_getplan");

		if (validateInput() && ((BaseActivity) getActivity()).checkLogin()) {

			if (UserSession.getUserInfo().isCounselor()) {

				showToast(R.string.tip_used_for_student);

			} else {

				// A user with no phone on record has to go through the verification dialog first;
				// a user with a phone gets the request sent at once.
				if (TextUtils.isEmpty(UserSession.getUserInfo().getPhone())) {

					PhoneVerifyDialog dialog = new PhoneVerifyDialog(
							((BaseActivity) getActivity()));

					dialog.setListener(new PhoneVerifiedCallback(
							this));

					dialog.show();

				} else {

					requestStudyOversea();
				}
			}
		}
	}

	final void requestStudyOversea() {

		// responseData is created once and reused on later calls, not cleared.
		if (responseData == null) {

			responseData = new HashMap();
		}

		// The loading indicator goes up before the asynchronous post, and this method returns
		// before any reply arrives.
		showLoading();

		ApiRequest request = new ApiRequest(handler,
				responseData);

		request.setRequestCode(247);

		// All four button texts are sent, grade included, which savePlan does not store; code and
		// phone are added only when set, and a fixed qudao_details value goes last.
		HashMap params = new HashMap();
		params.put("country", countryLayout.getTextContent());
		params.put("apply_education", degreeLayout.getTextContent());
		params.put("current_grade", gradeLayout.getTextContent());
		params.put("planning_year", timeLayout.getTextContent());

		if (verifyCode != null) {
			params.put("code", verifyCode);
		}

		if (phone != null) {

			params.put("user_phone", phone);
		}

		params.put("qudao_details", "留学申请");

		RequestClient
				.postAsync(
						getActivity()
								.getApplicationContext(),
						"https://api.studyabroad.example/account/api/study_oversea/", params,
						request);

	}

	/**
	 * The null check skips everything until bindViews has set inputLayout.
	 */
	private void refreshResultView() {

		if (inputLayout != null) {

			String plan_country = UserSession.getString("plan_country");

			String plan_degree = UserSession.getString("plan_degree");
			String plan_year = UserSession.getString("plan_year");

			// The summary needs a login and all three stored values non-empty; otherwise the form
			// comes back, so logging out shows the input panel again on the next resume.
			if (UserSession.isLoggedIn()
					&& !TextUtils.isEmpty(plan_country)
					&& !TextUtils.isEmpty(plan_degree)
					&& !TextUtils.isEmpty(plan_year)) {

				inputLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);

				TextView textView = (TextView) resultLayout
						.findViewById(R.id.text_view_result);

				// With stored year Y, country C and degree D, the text reads Y and 年, then C, D
				// and 留学 in red, then 方案已生成.
				textView.setText(Html.fromHtml(plan_year+ "年"
						+ "<font color='red'>"
						+ plan_country + plan_degree + "留学"+"</font>"
						+ "方案已生成"));

			} else {

				inputLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.GONE);

			}
		}
	}

	@Override
	public void onResume() {

		// Runs on every resume, so a plan saved elsewhere or a change of login shows when the tab
		// comes back.
		refreshResultView();
		super.onResume();
	}

	/**
	 * Static, so it needs no fragment instance; the arguments time, country, degree go to
	 * plan_year, plan_country and plan_degree in that order.
	 */
	public static void savePlanPreferences(String time, String country,
			String degree) {

		UserSession.putString("plan_year", time);
		UserSession.putString("plan_country", country);
		UserSession.putString("plan_degree", degree);

	}

}
