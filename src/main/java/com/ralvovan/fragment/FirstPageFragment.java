/*
 * Home tab that shows a paged list of successful admission cases, filtered by the user's chosen
 * country and project and by majors picked in a grid pop-up. loadAdmissionList posts a signed
 * request that is given the handler and the admissionCache map and is tagged with code 278.
 * updateCaseList and updateMajorNames then read that map, so they depend on a reply having filled
 * it. pageIndex is shared state: refresh, resume and a confirmed major filter reset it to 1, while
 * load-more derives it from the list size. A second request, tagged 274, fills upsData, which
 * showUpsDialog reads to decide whether to show an announcement dialog.
 */
package com.ralvovan.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovan.adapter.StudentCaseAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.session.UserSession;
import com.ralvovan.chooseschool.ChooseSchoolInputActivity;
import com.ralvovan.dal.AdmissionCase;
import com.ralvovan.image.ImageHelper;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.notify.InterestTagDialog;
import com.ralvovan.successcase.CaseDetailActivity;
import com.ralvovan.successcase.SuccessCaseListAcitivity;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.PullToRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页：成功案例列表
 */
public class FirstPageFragment extends BaseFragment implements
		OnRefreshListener {
	PullToRefreshLayout refreshLayout = null;

	private ListView listView = null;

	/**
	 * 1-based page number sent as "page"; updateCaseList also checks it to decide whether a reply
	 * replaces the list or extends it.
	 */
	int pageIndex = 1;

	TextView planTextView = null;

	// 专业弹出对话框
	private View majorSelectView = null;
	private PopupWindow majorPopup = null;
	private GridView majorGrid = null;
	private View dividerView = null;

	// 和服务器关联的数据
	/**
	 * 成功案例列表数据
	 */
	private HashMap admissionCache = null;
	/**
	 * Rows shown by the list adapter, which is built once on this same list object, so the list
	 * must be changed in place, never replaced.
	 */
	private ArrayList caseList = new ArrayList();
	/**
	 * 运营弹出框数据
	 */
	private HashMap upsData = null;

	/**
	 * Major names shown in the pop-up grid; updateMajorNames fills them in place because the grid
	 * adapter holds this list.
	 */
	private ArrayList majorNames = new ArrayList();
	/**
	 * Major filter sent as "major_type", in the form built by confirmMajorSelection; null means no
	 * major filter.
	 */
	private String majorType = null;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_radio_btn_1, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		// The handler must exist before the first request is built, because each ApiRequest is
		// given it.
		initHandler();
		setListeners(view);

		loadAdmissionList(true);
		loadUps();

		showLoading();

		listView.setAdapter(new StudentCaseAdapter(caseList));
	}

	/**
	 * 读取成功案例列表
	 */
	void loadAdmissionList(boolean useCache) {
		showLoading();

		// Created on first use and then reused, so each request is handed the same map that
		// updateCaseList and updateMajorNames read.
		if (admissionCache == null) {
			admissionCache = new HashMap();
		}

		ApiRequest apiRequest = new ApiRequest(handler, admissionCache);
		apiRequest.setCacheKey("success_case_item2_cache");
		// Code 278 tells this request apart from the pop-up request (274), which uses the same
		// handler.
		apiRequest.setRequestCode(278);
		HashMap paramMap = new HashMap();
		paramMap.put("page", String.valueOf(pageIndex));
		// Ten rows per page; the load-more and trimming arithmetic in onLoadMore and
		// updateCaseList assume this size.
		paramMap.put("page_size", "10");
		paramMap.put("limit", "10");
		if (!TextUtils.isEmpty(majorType)) {
			paramMap.put("major_type", majorType);
		}
		// Country and project come from the interest tags held by InterestTagDialog; empty values
		// are simply not sent.
		if (!TextUtils.isEmpty(InterestTagDialog.getCountry())) {
			paramMap.put("country", InterestTagDialog.getCountry());
		}
		if (!TextUtils.isEmpty(InterestTagDialog.getProject())) {
			paramMap.put("project", InterestTagDialog.getProject());
		}

		// Only the first load passes true: if a copy is saved under the same cache key, a
		// background thread is started with this request, alongside the network call below.
		if (useCache) {
			Object cache = UserSession.getString("success_case_item2_cache");
			if (cache != null) {
				SuccessCaseCacheThread thread = new SuccessCaseCacheThread(this, apiRequest);
				thread.start();
			}
		}

		RequestClient.postSignedAsync(getActivity().getApplicationContext(),
				"http://api.app.example/case/api/get_admission_list/", paramMap, apiRequest);
	}

	/**
	 * 读取可能弹出的对话框
	 */
	private void loadUps() {
		if (upsData == null) {
			upsData = new HashMap();
		}
		ApiRequest request = new ApiRequest(handler, upsData);
		request.setRequestCode(274);
		HashMap paramMap = new HashMap();
		paramMap.put("1", "1");
		RequestClient.postSignedAsync(getActivity().getApplicationContext(),
				"http://api.app.example/home/api/get_ups/", paramMap,
				request);
	}

	private void setListeners(View view) {
		refreshLayout.setOnRefreshListener(this);
		majorSelectView.setOnClickListener(this);
		planTextView.setOnClickListener(this);

		view.findViewById(R.id.apply_view).setOnClickListener(this);
		view.findViewById(R.id.text_view_success).setOnClickListener(this);
	}

	private void initViews(View view) {
		planTextView = (TextView) view.findViewById(R.id.text_view_plan);
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		listView = (ListView) view.findViewById(R.id.content_view);
		majorSelectView = view.findViewById(R.id.image_major_select);
		dividerView = view.findViewById(R.id.view_divider);
	}

	@Override
	public void onClick(View v) {
		// Clicks from the header views and from the pop-up's confirm and reset buttons all arrive
		// here and are told apart by view id.
		switch (v.getId()) {
		case R.id.text_view_plan:
			openPlanSelect();
			break;
		case R.id.apply_view:
			// Records an analytics event before opening the school chooser with "homePage" as its
			// source.
			com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_whichschool");
			openChooseSchool("homePage");
			break;
		case R.id.image_major_select:
			showMajorPopup();
			break;
		case R.id.btn_confirm:
			confirmMajorSelection();
			break;
		case R.id.btn_reset:
			resetMajorSelection();
			break;
		case R.id.text_view_success:
			openSuccessCases();
			break;
		default:
			break;
		}
	}

	private void openSuccessCases() {
		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_jiebao");
		Intent intent = new Intent(getActivity(), SuccessCaseListAcitivity.class);
		startActivity(intent);
	}

	private void openPlanSelect() {
		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_changeintent");
		InterestTagDialog dialog = new InterestTagDialog(
				(BaseActivity) getActivity());
		dialog.show();
		dialog.setListener(new FirstPageCallback(this));
	}

	private void openChooseSchool(String from) {
		Intent intent = new Intent(getActivity(), ChooseSchoolInputActivity.class);
		if (from != null) {
			intent.putExtra("from", from);
		}
		startActivityForResult(intent, 0);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new FirstPageHandler(this);
	}

	/**
	 * 应用消息通知弹框（也叫：运营弹出框）
	 */
	protected void showUpsDialog() {
		HashMap response = JsonUtils.getMap(upsData, "get_ups");
		String disabled = JsonUtils.getString(response, "disabled");
		// The dialog is shown only when the "disabled" field of the get_ups reply equals "1"; any
		// other value or a missing field shows nothing.
		if ("1".equals(disabled)) {
			// The school image belongs to the host activity's layout, so it is looked up there and
			// hidden only if present.
			if (getActivity().findViewById(R.id.school_image_view) != null) {
				getActivity().findViewById(R.id.school_image_view)
						.setVisibility(View.GONE);
			}
			final Dialog dialog = JsonUtils.createDialog(getActivity());
			dialog.show();
			View view = View.inflate(getActivity(),
					R.layout.dialog_home_page_activity, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.image_view);
			String imageUrl = JsonUtils.getString(response, "banner");
			String title = JsonUtils.getString(response, "title");
			String linkUrl = JsonUtils.getString(response, "link");
			ImageHelper.getInstance().displayImage(imageUrl, imageView,
					null, null);

			// 设置点击事件
			view.findViewById(R.id.btn_cancel).setOnClickListener(
					new DialogDismissListener(this, dialog));

			// 设置点击事件
			view.findViewById(R.id.btn_ok).setOnClickListener(
					new DialogOpenCommunityListener(this, dialog,
							title, linkUrl));

			// The inflated layout replaces the dialog window's content after show() has been
			// called.
			dialog.getWindow().setContentView(view);
		}
	}

	final void updateMajorNames() {
		HashMap body = JsonUtils.getMap(admissionCache, "get_admission_list");
		ArrayList<HashMap> results = JsonUtils.getList(body, "major_list");
		// An empty or missing major list leaves the previous names in place rather than clearing
		// the grid.
		if (results == null || results.isEmpty()) {
			return;
		}

		if (majorNames != null) {
			majorNames.clear();
		} else {
			majorNames = new ArrayList();
		}

		for (HashMap major : results) {
			majorNames.add(JsonUtils.getString(major, "name"));
		}
	}

	final void updateCaseList() {
		HashMap admission = JsonUtils.getMap(admissionCache, "get_admission_list");
		ArrayList<HashMap> results = JsonUtils.getList(admission, "result");
		ArrayList<AdmissionCase> pageCases = new ArrayList();
		if (results != null && results.size() > 0) {

			for (HashMap caseMap : results) {
				AdmissionCase entity = AdmissionCase.fromMap(caseMap);
				pageCases.add(entity);
			}
		}
		// Page 1 replaces the rows, and the item click listener is attached only here, so rows
		// become clickable once a first page has arrived.
		if (pageIndex == 1) {
			caseList.clear();
			caseList.addAll(pageCases);
			listView.setOnItemClickListener(this);
		} else {
			// For later pages, the previous partial page is dropped and replaced by the reply.
			// Example: with 23 rows, load-more asks for page 3. A reply of 5 rows is more than the
			// 3 trailing rows, so those 3 are removed and 5 appended, giving 25. A reply of 3 rows
			// or fewer adds nothing and shows the no-more toast.
			if (pageCases != null
					&& pageCases.size() > caseList.size() % 10) {
				int index = caseList.size() % 10;
				for (int i = index; i > 0; i--) {
					int size = caseList.size();
					caseList.remove(size - 1);
				}

				caseList.addAll(pageCases);
			} else {
				showToast(R.string.no_more);
			}
		}

		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex = 1;
		loadAdmissionList(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (caseList != null) {
			// Asks for the page that holds the next row: 20 rows gives page 3. 23 rows also gives
			// page 3, which fetches the partial page again; updateCaseList then trims it.
			int numPage = caseList.size() / 10;
			pageIndex = numPage + 1;
		} else {
			pageIndex = 1;
		}
		loadAdmissionList(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		AdmissionCase admission = (AdmissionCase) caseList
				.get(position);
		// The detail title joins the Chinese name and the education summary with no separator.
		CaseDetailActivity.launch(
				(BaseActivity) getActivity(),
				admission.getStudentId(),
				admission.getProject(),
				admission.getChineseName()
						+ admission.getEducationSummary(), false);
	}

	/**
	 * 显示用户设置的意向，并重新加载第一页
	 */
	@Override
	public void onResume() {
		// planTextView is null until initViews runs; the label falls back to the no-plan text when
		// no tags are chosen.
		if (planTextView != null) {
			planTextView
					.setText(TextUtils.isEmpty(InterestTagDialog.getTagSummary()) ? getResources()
							.getString(R.string.no_select_plan) : InterestTagDialog
							.getTagSummary());
		}
		// Every resume reloads page 1 without the cache, so the list follows interest tags changed
		// in the dialog or on other screens.
		if (listView != null) {
			pageIndex = 1;
			loadAdmissionList(false);
		}
		super.onResume();

	}

	private void showMajorPopup() {
		// The pop-up and its grid are built on first use and reused afterwards.
		if (majorPopup == null) {
			View popupView = View
					.inflate(getActivity(), R.layout.layout_major_grid, null);
			majorGrid = (GridView) popupView.findViewById(R.id.grid_view);
			// The popup fills the height; the width is the full screen width.
			majorPopup = new PopupWindow(popupView, this.getResources()
					.getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);

			majorPopup.setFocusable(true);
			majorPopup.setOutsideTouchable(true);
			// A background drawable is set together with outside-touchable so that a touch outside
			// can close the pop-up.
			majorPopup.setBackgroundDrawable(new ColorDrawable(
					0xffffffff));

			majorPopup.getContentView().findViewById(R.id.btn_reset)
					.setOnClickListener(this);
			majorPopup.getContentView().findViewById(R.id.btn_confirm)
					.setOnClickListener(this);
			// The adapter is created once; it keeps the majorNames list, which the replies fill.
			majorGrid.setAdapter(new MajorGridAdapter(this, majorNames));
		}

		((BaseAdapter) majorGrid.getAdapter()).notifyDataSetChanged();
		// The y offset first moves up by the divider's measured height and then down by the
		// devider_height dimension, so the pop-up's top edge sits devider_height below the
		// divider's top edge.
		majorPopup.showAsDropDown(
				dividerView,
				0,
				(int) (0
						- dividerView.getHeight()
						+ getResources().getDimension(
								R.dimen.devider_height)));
	}

	private void resetMajorSelection() {
		// Only grid children that are currently laid out are visited. Each checked box is clicked
		// rather than set, so its own click handling runs. majorType is cleared, but the list is
		// not reloaded until the selection is confirmed.
		if (majorGrid != null && majorGrid.getChildCount() > 0) {
			View child = null;
			for (int i = 0; i < majorGrid.getChildCount(); i++) {
				child = majorGrid.getChildAt(i);
				if (child instanceof LinearLayout) {
					CheckBox box = (CheckBox) majorGrid.getChildAt(i)
							.findViewById(R.id.check_box);
					if (box.isChecked()) {
						box.performClick();
					}
				}
			}
		}
		majorType = null;
	}

	private void confirmMajorSelection() {
		StringBuffer buffer = new StringBuffer();
		if (majorGrid != null && majorGrid.getChildCount() > 0) {
			View child = null;
			for (int i = 0; i < majorGrid.getChildCount(); i++) {
				child = majorGrid.getChildAt(i);
				if (child instanceof LinearLayout) {
					CheckBox box = (CheckBox) majorGrid.getChildAt(i)
							.findViewById(R.id.check_box);
					if (box.isChecked()) {
						// Checked labels are quoted and joined with commas; with "Art" and "Law"
						// checked, majorType becomes ["Art","Law"].
						if (TextUtils.isEmpty(buffer)) {
							buffer.append("\"");
							buffer.append(box.getText());
							buffer.append("\"");
						} else {
							buffer.append(",\"");
							buffer.append(box.getText());
							buffer.append("\"");
						}
					}
				}
			}
		}

		// When no box is checked, the filter is cleared; in both cases the list restarts at page 1
		// and the pop-up closes.
		if (!TextUtils.isEmpty(buffer.toString())) {
			majorType = "[" + buffer.toString() + "]";
		} else {
			majorType = null;
		}
		pageIndex = 1;
		loadAdmissionList(false);
		if (majorPopup != null) {
			if (majorPopup.isShowing()) {
				majorPopup.dismiss();
			}
		}
	}

}
