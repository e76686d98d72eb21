/*
 * Editor action listener for the teacher search box. On the keyboard's search action it resets the
 * activity to page 1, hides the soft keyboard and asks the activity to request teachers again.
 */
package com.ralvovan.counselor;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class ChooseTeacherEditorListener implements OnEditorActionListener {

	final ChooseTeacherActivity activity;

	ChooseTeacherEditorListener(ChooseTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any other action returns false, so the text view keeps its default handling.
		if (!(actionId == EditorInfo.IME_ACTION_SEARCH))
			return false;
		
		activity.page = 1;
		((InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						v.getWindowToken(), 0);
		activity.requestTeachers();
		return true;
	}

}
