/*
 * Writes the chosen text into projectLayout; onCancel does nothing, so a cancelled choice keeps
 * the current project.
 */
package com.ralvovan.chooseschool;

import com.ralvovan.notify.ChoiceDialog;

/**
 * 选中的一项填入申请项目
 */
class ProjectPickListener implements ChoiceDialog.ChoiceListener {
    final ChooseSchoolInputActivity activity;

    ProjectPickListener(ChooseSchoolInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position, String[] values, String value) {
        activity.projectLayout.setTextContent(value);
    }
}
