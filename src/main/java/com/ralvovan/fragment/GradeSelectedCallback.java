package com.ralvovan.fragment;

import com.ralvovan.notify.ChoiceDialog;

class GradeSelectedCallback implements ChoiceDialog.ChoiceListener {
    final FragmentItem2 fragment;

    GradeSelectedCallback(FragmentItem2 fragment) {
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
