/*
 * When the score field gains focus and numberDialog exists, it sets the dialog window to keep the
 * soft keyboard always visible; losing focus changes nothing.
 */
package com.ralvovan.chooseschool;

import android.view.View;
import android.view.WindowManager;

/**
 * 分数输入框获得焦点时弹出软键盘
 */
class NumberFocusListener implements View.OnFocusChangeListener {
    final ChooseSchoolInputActivity activity;

    NumberFocusListener(ChooseSchoolInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && activity.numberDialog != null) {
            activity.numberDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
