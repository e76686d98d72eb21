/*
 * Handles the search key on the counselor search box. It hides the keyboard, restores the icon
 * position and hint when the box is empty, then shows loading and re-queries from page 1 with the
 * current text.
 */
package com.ralvovan.counselor;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ralvovan.android.liuxuebang.R;

class SearchCounselorEditorListener implements OnEditorActionListener {

	final SearchCounselorActivity activity;

	SearchCounselorEditorListener(SearchCounselorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any other action returns false, so the editor keeps its default handling.
		if (!(actionId == EditorInfo.IME_ACTION_SEARCH))
			return false;

		((InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						v.getWindowToken(), 0);
		
		if (activity.searchInput.getText().toString().length() >= 0) {
			
			if (activity.searchInput.getText().toString().length() == 0) {
				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// At 1080 pixels wide or more the icon moves to margins 200, 22; narrower screens
				// use 140, 15. SearchCounselorTouchListener uses the same width rule with much
				// smaller left margins.
				if (activity.screenWidth >= 1080)
					margin.setMargins(200, 22, 0, 0);
				else 
					margin.setMargins(140, 15, 0, 0);
				activity.searchButton.setLayoutParams(margin);
				activity.searchInput.setHint(activity.getResources().getString(R.string.find));
			}
			
			activity.showLoading();
			// The page is reset before requestCounselors reads it.
			activity.page = 1;
			activity.requestCounselors(false);
			
		}
		return true;
	}

}
