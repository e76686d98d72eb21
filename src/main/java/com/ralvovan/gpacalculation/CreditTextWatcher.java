/*
 * Keeps a grade row's credit in step with its input field. After each edit the whole text is
 * parsed as a float and stored in the entry the watcher was built with.
 */
package com.ralvovan.gpacalculation;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入的学分写入该行；空的或不是数字时为 0
 */
class CreditTextWatcher implements TextWatcher {

    final GradeInputActivity.GradeAdapter adapter;
    GradeInputActivity.GradeEntry entry;

    CreditTextWatcher(GradeInputActivity.GradeAdapter adapter, GradeInputActivity.GradeEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // parseFloat throws on empty or non-numeric text such as "" or "3a", and that sets the
            // credit to 0.
            entry.credit = Float.parseFloat(s.toString());
        } catch (NumberFormatException e) {
            entry.credit = 0.0F;
        }
    }
}
