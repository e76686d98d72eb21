/*
 * Paged list of admission cases, filtered by the country and project chosen in InterestTagDialog.
 * requestCases posts a signed request tagged 242, and the reply is written into the shared
 * responseData map. SuccessCaseListHandler then calls showCases, which parses that map and either
 * replaces the adapter (page 1) or appends to it. Pull-down resets to page 1, and pull-up derives
 * the page from how many items are already shown.
 */
package com.ralvovan.successcase;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvovan.adapter.StudentCaseAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.AdmissionCase;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.notify.InterestTagDialog;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成功案例列表：按用户的意向（国家、项目）分页列出录取案例，每页 10 条
 */
public class SuccessCaseListAcitivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	private ListView listView;
	private StudentCaseAdapter adapter;
	PullToRefreshLayout refreshLayout = null;
	private int page = 1;
	/**
	 * The same map is reused across requests: each request writes its reply into it, and showCases
	 * reads it under the key get_admission_list.
	 */
	private HashMap responseData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_case_list);
		listView = (ListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		findViewById(R.id.view_back).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		// The handler must exist before requestCases runs, because ApiRequest takes it.
		createHandler();
		requestCases();
	}

	private void requestCases() {
		showLoading();
		if (responseData == null) {
			responseData = new HashMap();
		}
		ApiRequest request = new ApiRequest(handler, responseData);
		request.setRequestCode(242);
		HashMap map = new HashMap();
		map.put("page", String.valueOf(page));
		// page_size and limit both stay at 10 to match the page size assumed in showCases and
		// onLoadMore.
		map.put("page_size", "10");
		map.put("limit", "10");
		if (!TextUtils.isEmpty(InterestTagDialog.getCountry())) {
			map.put("country", InterestTagDialog.getCountry());
		}
		if (!TextUtils.isEmpty(InterestTagDialog.getProject())) {
			map.put("project", InterestTagDialog.getProject());
		}
		RequestClient.postSignedAsync(getApplicationContext(),
				"http://api.app.example/case/api/get_admission_list/", map, request);
	}

	@SuppressLint("HandlerLeak")
	private void createHandler() {
		handler = new SuccessCaseListHandler(this);
	}

	final void showCases() {
		ArrayList data = JsonUtils.getList(JsonUtils.getMap(responseData, "get_admission_list"), "result");
		ArrayList caseList = new ArrayList();
		if (data != null) {
			for (Object object : data) {
				caseList.add(AdmissionCase.fromMap((HashMap) object));
			}
		}
		if (page == 1) {
			if (caseList.isEmpty()) {
				refreshLayout.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			} else {
				refreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
			}
			adapter = new StudentCaseAdapter(caseList);
			listView.setAdapter(adapter);
		} else {
			// 最后一页不满时 onLoadMore 重取了这一页：先去掉不满的部分再追加
			int mod = adapter.getCount() % 10;
			if (caseList.size() <= mod) {
				// With a full last page mod is 0, so an empty reply also lands here.
				showToast(R.string.no_more);
			} else {
				while (mod > 0) {
					adapter.getData().remove(adapter.getCount() - 1);
					mod--;
				}
				adapter.getData().addAll(caseList);
				adapter.notifyDataSetChanged();
			}
		}
		// Ends the pull animation as a success; if no refresh or load was in progress, the call
		// does nothing.
		refreshLayout.finishRefresh(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AdmissionCase admissionCase = (AdmissionCase) adapter.getItem(position);
		CaseDetailActivity.launch(this, admissionCase.getStudentId(), admissionCase.getProject(),
				admissionCase.getChineseName() + admissionCase.getEducationSummary(), false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.view_back) {
			finish();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		requestCases();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page comes from the item count: 20 items give page 3, and 25 also give page 3,
		// so a partial page is fetched again. Before the first reply arrives there is no adapter
		// and the page falls back to 1.
		page = adapter == null ? 1 : adapter.getCount() / 10 + 1;
		requestCases();
	}
}
