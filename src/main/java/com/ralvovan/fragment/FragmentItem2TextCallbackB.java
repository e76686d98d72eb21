package com.ralvovan.fragment;

import com.ralvovan.notify.ChoiceDialog;

class FragmentItem2TextCallbackB implements ChoiceDialog.ChoiceListener {
    final FragmentItem2 fragment;

    FragmentItem2TextCallbackB(FragmentItem2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position, String[] values, String value) {
        fragment.majorView.setTextContent(value);
    }
}
