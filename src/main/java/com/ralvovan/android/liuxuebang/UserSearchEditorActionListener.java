/*
 * Handles the keyboard search key. It hides the soft keyboard, starts a search when the input is
 * non-empty and consumes the action. Other actions return false, so default handling continues.
 */
package com.ralvovan.android.liuxuebang;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class UserSearchEditorActionListener implements TextView.OnEditorActionListener {
    final UserSearchActivity activity;

    UserSearchEditorActionListener(UserSearchActivity userSearchActivity) {
        this.activity = userSearchActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The check uses the untrimmed text, so "  " passes and triggers a request.
            if (activity.searchInput.getText().toString().length() > 0) {
                activity.requestSearch();
            }
            return true;
        }
        return false;
    }
}
