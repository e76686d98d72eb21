/*
 * Only dismisses numberDialog, so the score shown on the form keeps its previous value.
 */
package com.ralvovan.chooseschool;

import android.view.View;

/**
 * 关闭分数输入框，不改动已填的分数
 */
class NumberCancelListener implements View.OnClickListener {
    final ChooseSchoolInputActivity activity;

    NumberCancelListener(ChooseSchoolInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.numberDialog.dismiss();
    }
}
