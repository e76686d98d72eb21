/*
 * Continues from the interest tag dialog to the main screen whether the user confirms or cancels
 * it.
 */
package com.ralvovan.android.liuxuebang;

import com.ralvovan.notify.InterestTagDialog;

class SplashTagDialogListener implements InterestTagDialog.TagDialogListener {
    final SplashActivity activity;

    SplashTagDialogListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onConfirm() {
        activity.enterMain();
    }

    @Override
    public void onCancel() {
        activity.enterMain();
    }
}
