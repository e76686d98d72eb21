package com.ralvovan.android.liuxuebang;

import com.ralvovan.notify.InterestTagDialog;

class SplashLoginCallback implements InterestTagDialog.TagDialogListener {
    final SplashActivity activity;

    SplashLoginCallback(SplashActivity splashActivity) {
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
