/*
 * Keeps the topic-creation submit control in step with the input field, and starts a topic search
 * on every change that leaves non-blank text.
 */
package com.ralvovan.android.liuxuebang;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ralvovan.json.JsonUtils;

class CreateTopicTextWatcher implements TextWatcher {

    final CreateTopicActivity createTopicActivity;

    CreateTopicTextWatcher(CreateTopicActivity activity) {
        this.createTopicActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Reads the field itself and trims it, so input of only spaces counts as empty: it
        // disables submit and starts no search.
        String topic = createTopicActivity.inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(topic)) {
            JsonUtils.setViewEnabled(createTopicActivity.submitView, false);
        } else {
            createTopicActivity.searchTopics();
            JsonUtils.setViewEnabled(createTopicActivity.submitView, true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
