/*
 * Click handler for the splash screen: on a first launch with no saved interest tags it opens the
 * tag dialog, and otherwise it enters the main screen.
 */
package com.ralvovan.android.liuxuebang;

import android.text.TextUtils;
import android.view.View;

import com.ralvovan.notify.InterestTagDialog;

class SplashClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.firstLaunch && TextUtils.isEmpty(InterestTagDialog.getTagSummary())) {
            activity.showInterestDialog();
        } else {
            activity.enterMain();
        }
    }
}
