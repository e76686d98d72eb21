/*
 * Lists an advisor's admission cases page by page, for the advisor id passed in the "id" extra.
 * requestCases sends a signed post under request code 242 and passes caseResponse to the
 * ApiRequest, and showCases then reads "get_admission_list" → "result" from that map. Page 1
 * builds a new adapter. Later pages first drop the rows of a partial last page, because load-more
 * asks for that page again, and then append. Tapping a row opens the case detail.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.ralvovan.successcase.CaseDetailActivity;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CounselorMoreSuccessCaseActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{

	private ListView listView;
	private StudentCaseAdapter adapter;
	private String advisorId;
	PullToRefreshLayout refreshLayout = null;
	private int page = 1;
	/**
	 * Response map shared by every request; it is created on the first request and then reused.
	 */
	private HashMap caseResponse = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counselor_more_success_case);
		findViews();
		bindListeners();
		createHandler();
		requestCases();
	}

	private void requestCases() {
		showLoading();
		if (caseResponse == null){
			caseResponse = new HashMap();
		}
		ApiRequest request = new ApiRequest(handler, caseResponse);
		request.setRequestCode(242);
		HashMap map = new HashMap();
		map.put("page", String.valueOf(page));
		// Both size parameters are 10, matching the divisor of 10 used in onLoadMore and
		// showCases.
		map.put("page_size", "10");
		map.put("limit", "10");
		map.put("advisor", advisorId);
		RequestClient.postSignedAsync(getApplicationContext(),
				"http://api.counselapp.example/case/api/get_admission_list/", map, request);
		
	}

	@SuppressLint("HandlerLeak")
	private void createHandler() {
		handler = new CounselorMoreSuccessCaseHandler(this);
	}

	final void showCases() {
		HashMap admissionData = JsonUtils.getMap(caseResponse, "get_admission_list");
		ArrayList data = JsonUtils.getList(admissionData, "result");
		ArrayList caseList = new ArrayList();
		if (data != null && data.size() > 0) {
			for (Object object : data) {
				AdmissionCase item = AdmissionCase.fromMap((HashMap) object);
				caseList.add(item);
			}
		}
		if (page == 1) {
			if (caseList == null || caseList.size() == 0) {
				refreshLayout.setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			} else {
				refreshLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
				adapter = new StudentCaseAdapter(caseList);
				this.listView.setAdapter(adapter);
			}
		} else {
			// drop the partial last page, it comes back with the requested page
			int mod = adapter.getCount() % 10;
			// Example: with 23 rows, mod is 3 and load-more asked for page 3, which restarts at
			// the 21st case. A response of 3 or fewer items adds nothing new and shows the toast;
			// otherwise the last 3 rows are removed before the whole page is appended.
			if (caseList == null || caseList.size() <= mod) {
				showToast(R.string.no_more);
			} else {
				while(mod > 0){
					int index = adapter.getCount();
					adapter.getData().remove(index-1);
					mod--;
				}
				adapter.getData().addAll(caseList);
				adapter.notifyDataSetChanged();
			}
		}
		refreshLayout.finishRefresh(0);
		
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	private void findViews() {
		advisorId  = getIntent().getExtras().getString("id");
		listView = (ListView) findViewById(R.id.more_success_case_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StudentCaseAdapter adapter = (StudentCaseAdapter) this.listView
				.getAdapter();
		AdmissionCase admissionCase = (AdmissionCase) adapter.getItem(position);
		// The title passed on is the Chinese name followed directly by the education summary, with
		// no separator.
		CaseDetailActivity.launch(this, admissionCase.getStudentId(), admissionCase.getProject(),
				admissionCase.getChineseName()+admissionCase.getEducationSummary(), false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		requestCases();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Re-requests the current partial page (23 rows gives page 3). It dereferences the
		// adapter, so it relies on page 1 having produced one.
		page = adapter.getCount()/10 + 1;
		requestCases();
	}

}
