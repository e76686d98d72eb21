/*
 * On touches to the search box, records an analytics event, moves the search icon to a small left
 * margin and clears the hint.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

class SearchCounselorTouchListener implements OnTouchListener {

	final SearchCounselorActivity activity;

	SearchCounselorTouchListener(SearchCounselorActivity activity) {
		this.activity = activity;
	}

	@SuppressLint({ "ResourceAsColor", "ClickableViewAccessibility" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// onTouch is called for every motion event, so the analytics event is logged for down,
		// move and up alike.
		com.umeng.analytics.MobclickAgent.onEvent(activity.getApplicationContext(), "click_consultant_search");
		
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// At 1080 pixels wide or more the margins are 30, 22; narrower screens use 25, 15.
		if (activity.screenWidth >= 1080)
			margin.setMargins(30, 22, 0, 0);
		else 
			margin.setMargins(25, 15, 0, 0);
		activity.searchButton.setLayoutParams(margin);
		activity.searchInput.setHint("");
		
		// Returning false passes the event on, so the EditText still handles the touch as usual.
		return false;
	}
}
