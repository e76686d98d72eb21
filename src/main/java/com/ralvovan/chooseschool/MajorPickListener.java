/*
 * Writes the chosen text into majorLayout; onCancel does nothing, so cancelling leaves the current
 * major unchanged.
 */
package com.ralvovan.chooseschool;

import com.ralvovan.notify.ChoiceDialog;

/**
 * 选中的一项填入专业方向
 */
class MajorPickListener implements ChoiceDialog.ChoiceListener {
    final ChooseSchoolInputActivity activity;

    MajorPickListener(ChooseSchoolInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position, String[] values, String value) {
        activity.majorLayout.setTextContent(value);
    }
}
