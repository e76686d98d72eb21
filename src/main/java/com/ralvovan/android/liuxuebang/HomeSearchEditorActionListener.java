/*
 * Handles the keyboard's search action on the home search screen by hiding the soft keyboard and
 * recording non-blank input in the saved history. It then shows the history and runs the search.
 * Returning true consumes the search action; any other action returns false and is left to default
 * handling.
 */
package com.ralvovan.android.liuxuebang;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HomeSearchEditorActionListener implements TextView.OnEditorActionListener {

    final HomeSearchActivity homeSearchActivity;

    HomeSearchEditorActionListener(HomeSearchActivity activity) {
        this.homeSearchActivity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) homeSearchActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            if (homeSearchActivity.searchInput.getText().toString().trim().length() > 0) {
                // The blank check trims the text, but the keyword is stored untrimmed.
                homeSearchActivity.addHistoryKeyword(homeSearchActivity.searchInput.getText().toString());
                homeSearchActivity.saveHistory();
            }
            homeSearchActivity.showHistory();
            homeSearchActivity.doSearch();
            handled = true;
        }
        return handled;
    }
}
