/*
 * Writes the chosen item's text into the activity's countryLayout. onCancel does nothing, so
 * cancelling keeps the current value.
 */
package com.ralvovan.chooseschool;

import com.ralvovan.notify.ChoiceDialog;

/**
 * 选中的一项填入意向国家
 */
class CountryPickListener implements ChoiceDialog.ChoiceListener {
    final ChooseSchoolInputActivity activity;

    CountryPickListener(ChooseSchoolInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position, String[] values, String value) {
        activity.countryLayout.setTextContent(value);
    }
}
