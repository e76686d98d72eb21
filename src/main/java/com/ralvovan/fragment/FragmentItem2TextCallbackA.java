package com.ralvovan.fragment;

import com.ralvovan.notify.ChoiceDialog;

class FragmentItem2TextCallbackA implements ChoiceDialog.ChoiceListener {
    final FragmentItem2 fragment;

    FragmentItem2TextCallbackA(FragmentItem2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position, String[] values, String value) {
        fragment.degreeView.setTextContent(value);
    }
}
