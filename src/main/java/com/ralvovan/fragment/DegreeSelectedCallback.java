package com.ralvovan.fragment;

import com.ralvovan.notify.ChoiceDialog;

class DegreeSelectedCallback implements ChoiceDialog.ChoiceListener {
    final FragmentItem2 fragment;

    DegreeSelectedCallback(FragmentItem2 fragment) {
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
