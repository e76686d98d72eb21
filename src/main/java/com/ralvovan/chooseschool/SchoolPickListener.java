/*
 * Writes the chosen text into schoolLayout; cancelling does nothing, so the current school stays.
 */
package com.ralvovan.chooseschool;

import com.ralvovan.notify.ChoiceDialog;

/**
 * 选中的一项填入国内院校
 */
class SchoolPickListener implements ChoiceDialog.ChoiceListener {
    final ChooseSchoolInputActivity activity;

    SchoolPickListener(ChooseSchoolInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position, String[] values, String value) {
        activity.schoolLayout.setTextContent(value);
    }
}
