/*
 * Turns request results for the advice submission screen into UI actions on that activity, chosen
 * by msg.what; any other code is ignored.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class AdviceCommitHandler extends Handler {
    final AdviceCommitActivity activity;
    AdviceCommitHandler(AdviceCommitActivity adviceCommitActivity) {
        this.activity = adviceCommitActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                activity.hideLoading();
                // The text comes from the message's data bundle under errorMessage, and a missing
                // key gives null.
                String authErrorMessage = msg.getData().getString("errorMessage");
                activity.showToast(authErrorMessage);
                activity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                activity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                activity.showMessageDialog(errorMessage);
                break;
            // Success leaves the loading view alone, shows a fixed toast and closes the screen.
            case 234:
                activity.showToast("提交成功");
                activity.finish();
                break;
        }
    }
}
