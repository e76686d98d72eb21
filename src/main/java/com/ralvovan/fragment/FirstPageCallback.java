/*
 * Handles the interest tag dialog for FirstPageFragment. Confirming resets paging to page 1, shows
 * the new tag summary in planTextView and reloads the admission list with false; cancelling does
 * nothing.
 */
package com.ralvovan.fragment;

import com.ralvovan.notify.InterestTagDialog;

class FirstPageCallback implements InterestTagDialog.TagDialogListener {
    final FirstPageFragment fragment;

    FirstPageCallback(FirstPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.pageIndex = 1;
        fragment.planTextView.setText(InterestTagDialog.getTagSummary());
        fragment.loadAdmissionList(false);
    }

    @Override
    public void onCancel() {
    }
}
