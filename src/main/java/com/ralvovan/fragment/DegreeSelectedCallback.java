/*
 * Chooser listener that writes the picked degree text into the ToolsFragment's degree field.
 * Cancelling leaves the field unchanged, and position and values are ignored.
 */
package com.ralvovan.fragment;

import com.ralvovan.notify.ChoiceDialog;

class DegreeSelectedCallback implements ChoiceDialog.ChoiceListener {
    final ToolsFragment fragment;

    DegreeSelectedCallback(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position, String[] values, String value) {
        fragment.degreeLayout.setTextContent(value);
    }
}
