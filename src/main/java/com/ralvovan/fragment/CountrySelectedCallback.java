/*
 * Chooser listener that writes the picked country text into the ToolsFragment's country field.
 * Cancelling leaves the field unchanged, and position and values are ignored.
 */
package com.ralvovan.fragment;

import com.ralvovan.notify.ChoiceDialog;

class CountrySelectedCallback implements ChoiceDialog.ChoiceListener {
    final ToolsFragment fragment;

    CountrySelectedCallback(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position, String[] values, String value) {
        fragment.countryLayout.setTextContent(value);
    }
}
