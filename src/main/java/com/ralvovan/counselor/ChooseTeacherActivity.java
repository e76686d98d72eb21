/*
 * Lets the user search advisors page by page and hands the chosen advisor's name and uid back to
 * the caller as an OK result. onCreate finds the views, wires the listeners and the handler, then
 * requestTeachers posts a search using the current page and query. loadTeachers parses the
 * "search_advisor" list from searchResponse and passes it to showTeachers. On page 1, showTeachers
 * builds a new adapter; on later pages it trims the trailing partial page and appends the new one.
 * Pull-to-refresh resets page to 1, while load-more works the page out from how many rows the
 * adapter already holds.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.FansAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.UserRequestActivity;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.util.Logger;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ChooseTeacher Activity
 * 
 */
public class ChooseTeacherActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {

	ListView teacherListView = null;

	/**
	 * Holds only the most recently parsed page, not the whole list on screen; the full list lives
	 * in the adapter's data.
	 */
	private ArrayList teachers = new ArrayList();

	private FansAdapter teacherAdapter;

	/**
	 * Set by onItemClick immediately before finishWithResult reads them, so they are only
	 * meaningful during that call.
	 */
	private String selectedName = null;
	private String selectedUid = null;

	private EditText searchInput = null;

	/**
	 * Created lazily and reused by every search request as the map the reply is written into.
	 */
	private HashMap searchResponse = null;

	PullToRefreshLayout refreshLayout = null;

	View noDataView = null;

	/**
	 * One-based page number, sent as the "page" parameter; onRefresh and onLoadMore set it before
	 * each request.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // must be before setContentView,
												// otherwise will causes
												// exception
		setContentView(R.layout.activity_choose_teacher);

		// initViews must run first because bindListeners and requestTeachers use the views it
		// finds; initHandler must run before requestTeachers because the ApiRequest is built with
		// the handler.
		initViews();
		bindListeners();
		initHandler();
		requestTeachers();
	}

	private void bindListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
		teacherListView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		searchInput
				.setOnEditorActionListener(new ChooseTeacherEditorListener(this));
	}

	private void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		teacherListView = (ListView) findViewById(R.id.search_teacher_view);
		searchInput = (EditText) findViewById(R.id.input_search_teacher);
		noDataView = findViewById(R.id.no_data);
		setCurrentEditText(searchInput);
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("title")) {
			TextView textView = (TextView) findViewById(R.id.text_view_title);
			// The "title" extra is read as an int, so setText(int) treats it as a string resource
			// id, not as literal text.
			textView.setText(getIntent().getExtras().getInt("title"));
		}
	}
    
 
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new ChooseTeacherHandler(this);
	}

	/**
	 * Posts one search page. Responses land in searchResponse through the handler under request
	 * code 214. An empty or blank search box sends no "q", so the whole list is searched.
	 */
	final void requestTeachers() {
		showLoading();
		if (searchResponse == null) {
			searchResponse = new HashMap();
		}
		ApiRequest request = new ApiRequest(handler, searchResponse);
		request.setRequestCode(214);
		HashMap params = new HashMap();
		if (searchInput.getText().toString().trim().length() > 0) {
			params.put("q", searchInput.getText().toString().trim());
		}
		params.put("limit", "10");
		params.put("page", String.valueOf(page));
		RequestClient.postAsync(getApplicationContext(),
				"https://api.advisors.example/search/api/search_advisor/", params, request);
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes straight into the adapter's data list, which is the same list
		// showTeachers appends to.
		selectedName = ((UserInfo) teacherAdapter.getData().get(position))
				.getName();
		selectedUid = ((UserInfo) teacherAdapter.getData().get(position))
				.getUid();
		finishWithResult();
	}

	private void finishWithResult() {
		// setResult delivers this intent, with "user_name" and "uid" extras, to whichever activity
		// started this one for a result.
		Intent intent = new Intent(this, UserRequestActivity.class);
		intent.putExtra("user_name", selectedName);
		intent.putExtra("uid", selectedUid);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the "search_advisor" list that the 214 response wrote into searchResponse.
	 */
	final void loadTeachers() {
		this.teachers = UserInfoParser.parseUserList(JsonUtils.getList(
				searchResponse, "search_advisor"));

		showTeachers(teachers);

	}

	public void showTeachers(Object responseObj) {
		if (responseObj instanceof ArrayList) {
			ArrayList result = null;
			try {
				result = (ArrayList) responseObj;
			} catch (Exception e) {
				Logger.error(tag, e);
			}
			// An empty first page shows the no-data view and returns without replacing the
			// adapter, so its old rows stay in memory behind the hidden list.
			if (page == 1) {
				if (result == null || result.size() == 0) {
					this.teacherListView.setVisibility(View.GONE);
					this.noDataView.setVisibility(View.VISIBLE);
					return;
				} else {
					this.teacherListView.setVisibility(View.VISIBLE);
					this.noDataView.setVisibility(View.GONE);
				}
				teacherAdapter = new FansAdapter(getApplicationContext(),
						result);
				teacherListView.setAdapter(teacherAdapter);
			} else {
				// drop the items of the last incomplete page before appending the new page
				int more = teacherAdapter.getCount() % 10;
				// Example: with 23 rows, more is 3 and onLoadMore asked for page 3, which repeats
				// rows 21–23. A reply of 3 or fewer rows brings nothing new, so a "no more" toast
				// is shown. Otherwise the 3 stale rows are removed and the fresh page is appended,
				// for example 20 + 10 = 30.
				if (result == null || result.size() <= more) {
					showToast(R.string.no_more);
					return;
				}
				while (more > 0) {
					int currentCount = teacherAdapter.getCount();
					teacherAdapter.getData().remove(currentCount - 1);
					more--;
				}
				teacherAdapter.getData().addAll(result);
				teacherAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		page = 1;
		requestTeachers();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		if (teacherAdapter != null && teacherAdapter.getData() != null
				&& teacherAdapter.getData().size() > 0) {
			// This relies on the page size of 10 that requestTeachers sends. Example: 20 rows
			// gives page 3, and 23 rows also gives page 3, which refetches the partial page that
			// showTeachers then trims.
			page = teacherAdapter.getData().size() / 10 + 1;
		} else {
			page = 1;
		}
		requestTeachers();
	}

}
