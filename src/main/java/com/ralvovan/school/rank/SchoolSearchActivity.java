/*
 * Lets the user enter a search term and returns it to the calling ranking screen, while keeping a
 * search history in UserSession as one comma-joined string. loadHistory splits that string into
 * historyKeys and shows it. addHistoryKey puts a new term at the front in memory only, and
 * persistHistory writes the list back and redisplays it. submitSearch hands the trimmed input back
 * as the "search_key" extra with RESULT_OK.
 */
package com.ralvovan.school.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.session.UserSession;

import java.util.ArrayList;

public class SchoolSearchActivity extends BaseActivity {

	private ListView historyListView = null;

	private View clearHistoryButton = null;

	ArrayList historyKeys = null;

	EditText searchInput = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_search);

		initViews();

		bindListeners();

		loadHistory();

	}

	/**
	 * For an empty list persistHistory writes null without reloading, so loadHistory is called
	 * here to redraw the empty list and hide the clear button.
	 */
	private void clearHistory() {

		historyKeys.clear();
		persistHistory();
		loadHistory();
	}

	private void initViews() {
		searchInput = (EditText) findViewById(R.id.input_search);

		setCurrentEditText(searchInput);

		historyListView = (ListView) findViewById(R.id.history_list_view);
		clearHistoryButton = findViewById(R.id.clear_history_btn);

	}

	private void bindListeners() {
		historyListView.setOnItemClickListener(new SchoolSearchItemClickListener(this));

		findViewById(R.id.view_back).setOnClickListener(this);

		searchInput.setOnEditorActionListener(new SchoolSearchEditorActionListener(this));

		clearHistoryButton.setOnClickListener(this);
	}

	/**
	 * historyKeys is rebuilt from storage each time, so unsaved additions are dropped; with no
	 * stored value the list is empty and the clear button hides.
	 */
	final void loadHistory() {
		String key = UserSession.getString("school_rank_history_keys");

		if (historyKeys == null) {
			historyKeys = new ArrayList();
		}
		historyKeys.clear();

		if (key != null) {
			String[] keys = key.split(",");
			for (String k : keys) {
				historyKeys.add(k);
			}
		}

		if (historyKeys.size() == 0) {
			clearHistoryButton.setVisibility(View.GONE);
		} else {
			clearHistoryButton.setVisibility(View.VISIBLE);
		}

		historyListView.setAdapter(new ArrayAdapter(this, R.layout.history_list_item, R.id.history_list_item_text_view, historyKeys));

	}

	/**
	 * The trimmed key goes first unless an equal entry exists, in which case nothing moves: with
	 * ["a", "b"], " b " changes nothing and "c" gives ["c", "a", "b"]. Changes stay in memory
	 * until persistHistory runs.
	 */
	void addHistoryKey(String key) {
		if (historyKeys != null) {
			for (Object k : historyKeys) {
				if (((String) k).equals(key.trim())) return;
			}
		} else {
			historyKeys = new ArrayList();
		}

		historyKeys.add(0, key.trim());
	}

	final void persistHistory() {
		if (historyKeys != null && !historyKeys.isEmpty()) {
			StringBuffer keyBuffer = new StringBuffer();

			// Every entry except the last is followed by a comma, so ["c", "a"] is stored as
			// "c,a".
			for (int i = 0; i < historyKeys.size() - 1; ++i) {
				keyBuffer.append(historyKeys.get(i) + ",");
			}

			keyBuffer.append((String) historyKeys.get(historyKeys.size() - 1));

			UserSession.putString("school_rank_history_keys", keyBuffer.toString());

			loadHistory();

		} else {
			UserSession.putString("school_rank_history_keys", null);
		}
	}

	final void submitSearch() {
		Intent intent = new Intent();
		intent.putExtra("search_key", searchInput.getText().toString().trim());
		setResult(RESULT_OK, intent);

		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_history_btn:
			clearHistory();
			break;
		case R.id.view_back:
			finish();
			break;
		}
	}
}
