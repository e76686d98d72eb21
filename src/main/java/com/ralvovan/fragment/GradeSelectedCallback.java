/*
 * Chooser listener that writes the picked grade text into the ToolsFragment's grade field.
 * Cancelling leaves the field unchanged, and position and values are ignored.
 */
package com.ralvovan.fragment;

import com.ralvovan.notify.ChoiceDialog;

class GradeSelectedCallback implements ChoiceDialog.ChoiceListener {
    final ToolsFragment fragment;

    GradeSelectedCallback(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position, String[] values, String value) {
        fragment.gradeLayout.setTextContent(value);
    }
}
