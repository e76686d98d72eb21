/*
 * Keeps the submit view enabled only while the content field holds at least one non-whitespace
 * character, re-checking on every text change.
 */
package com.ralvovan.android.liuxuebang;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralvovan.json.JsonUtils;

class AdviceCommitWatcher implements TextWatcher {
    final AdviceCommitActivity activity;

    AdviceCommitWatcher(AdviceCommitActivity adviceCommitActivity) {
        this.activity = adviceCommitActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This reads the field itself rather than s, and trim() means a field of only spaces, e.g.
        // "  ", counts as empty and disables submit.
        if (activity.contentEdit.getText() != null && activity.contentEdit.getText().toString().trim().length() > 0) {
            JsonUtils.setViewEnabled(activity.submitView, true);
        } else {
            JsonUtils.setViewEnabled(activity.submitView, false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
