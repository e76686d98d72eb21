/*
 * Runs a search when the keyboard's search action fires: hides the soft keyboard, records the
 * typed text in the history if it is not blank, reloads the history and submits the search.
 */
package com.ralvovan.school.rank;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SchoolSearchEditorActionListener implements TextView.OnEditorActionListener {
    SchoolSearchEditorActionListener(SchoolSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(textView.getWindowToken(), 0);
            // The blank check uses trimmed text, but the untrimmed text is what gets stored, so
            // surrounding spaces are kept.
            if (activity.searchInput.getText().toString().trim().length() > 0) {
                activity.addHistoryKey(activity.searchInput.getText().toString());
                activity.persistHistory();
            }
            activity.loadHistory();

            activity.submitSearch();
            return true;
        }
        // Other actions return false so the editor's default handling still runs.
        return false;
    }

    final SchoolSearchActivity activity;
}
