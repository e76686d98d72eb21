/*
 * Only dismisses the activity's warningDialog, which must already exist when the button is
 * clicked.
 */
package com.ralvovan.chooseschool;

import android.view.View;

/**
 * 关闭择校提示框
 */
class WarningConfirmListener implements View.OnClickListener {
    final ChooseSchoolInputActivity activity;

    WarningConfirmListener(ChooseSchoolInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.warningDialog.dismiss();
    }
}
