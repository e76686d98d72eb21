/*
 * Starts a user search for the invite screen when the keyboard's search action fires, after hiding
 * the soft keyboard. The search action is consumed even when nothing is searched, and other
 * actions return false.
 */
package com.ralvovan.android.liuxuebang;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class InviteAnswerEditorActionListener implements TextView.OnEditorActionListener {

    final InviteAnswerActivity inviteAnswerActivity;

    InviteAnswerEditorActionListener(InviteAnswerActivity activity) {
        this.inviteAnswerActivity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) inviteAnswerActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            // The length check uses untrimmed text, so input of only spaces still searches. Paging
            // restarts at page 1 before each new search.
            if (inviteAnswerActivity.searchInput.getText().toString().length() > 0) {
                inviteAnswerActivity.currentPage = 1;
                inviteAnswerActivity.searchUsers();
            }
            handled = true;
        }
        return handled;
    }
}
