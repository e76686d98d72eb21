package com.ralvovan.fragment;

import com.ralvovan.notify.InterestTagDialog;

// Updates the tag text when the dialog is confirmed
class PlanTextCallback implements InterestTagDialog.TagDialogListener {
    /**
     * planView is set in findViews, so the dialog using this callback must only open after
     * onViewCreated.
     */
    final MeFragment fragment;

    PlanTextCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // Overwrites the label on every confirm with the dialog's current summary; cancelling
        // leaves the old text.
        this.fragment.planView.setText(InterestTagDialog.getTagSummary());
    }

    @Override
    public void onCancel() {}
}
