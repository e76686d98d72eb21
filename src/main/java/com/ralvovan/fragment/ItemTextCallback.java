package com.ralvovan.fragment;

import com.ralvovan.notify.InterestTagDialog;

// Updates the tag text when the dialog is confirmed
class ItemTextCallback implements InterestTagDialog.TagDialogListener {
    final FragmentItem4 item;

    ItemTextCallback(FragmentItem4 item4) {
        this.item = item4;
    }

    @Override
    public void onConfirm() {
        // Overwrites the label on every confirm with the dialog's current summary; cancelling
        // leaves the old text.
        this.item.planView.setText(InterestTagDialog.getTagSummary());
    }

    @Override
    public void onCancel() {}
}
