/*
 * Enables the answer editor's submit control only while the edit field holds non-blank text,
 * rechecking on every change.
 */
package com.ralvovan.android.liuxuebang;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralvovan.json.JsonUtils;

class ModifyAnswerTextWatcher implements TextWatcher {

    final ModifyAnswerActivity modifyAnswerActivity;

    ModifyAnswerTextWatcher(ModifyAnswerActivity activity) {
        this.modifyAnswerActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Reads the text from the field rather than from the callback's charSequence and trims it,
        // so whitespace-only input disables submit. The null check guards getText first.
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
