/*
 * Enables the user request submit button only while the content input holds some non-whitespace
 * text, re-checked on every change.
 */
package com.ralvovan.android.liuxuebang;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralvovan.json.JsonUtils;

class UserRequestWatcher implements TextWatcher {
    final UserRequestActivity activity;

    UserRequestWatcher(UserRequestActivity userRequestActivity) {
        this.activity = userRequestActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole input is re-read each time, and trim() makes text such as "  " count as empty,
        // which disables the button.
        if (activity.contentInput.getText() != null && activity.contentInput.getText().toString().trim().length() > 0) {
            JsonUtils.setViewEnabled(activity.submitButton, true);
        } else {
            JsonUtils.setViewEnabled(activity.submitButton, false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
