/*
 * Dismisses numberDialog and nothing else; the score already on the form is left as it was.
 */
package com.ralvovan.chooseschool;

import android.view.View;

/**
 * 关闭分数输入框，不改动已填的分数
 */
class NumberCloseListener implements View.OnClickListener {
    final ChooseSchoolInputActivity activity;

    NumberCloseListener(ChooseSchoolInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.numberDialog.dismiss();
    }
}
