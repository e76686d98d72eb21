package com.ralvovan.android.liuxuebang;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralvovan.json.JsonUtils;

/**
 * Enables submit only while the answer text holds more than whitespace.
 */
class ModifyAnswerTextWatcher implements TextWatcher {

    final ModifyAnswerActivity modifyAnswerActivity;

    ModifyAnswerTextWatcher(ModifyAnswerActivity activity) {
        this.modifyAnswerActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Checks for null text before trimming, so an empty field disables submit.
        if (modifyAnswerActivity.answerEdit.getText() != null &&
                modifyAnswerActivity.answerEdit.getText().toString().trim().length() > 0) {
            JsonUtils.setViewEnabled(modifyAnswerActivity.submitView, true);
        } else {
            JsonUtils.setViewEnabled(modifyAnswerActivity.submitView, false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
