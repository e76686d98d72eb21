/*
 * Turns request results for the question editing screen into UI actions on that activity, chosen
 * by msg.what; any other code is ignored.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class ModifyQuestionHandler extends Handler {
    final ModifyQuestionActivity activity;

    ModifyQuestionHandler(ModifyQuestionActivity modifyQuestionActivity) {
        this.activity = modifyQuestionActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                activity.hideLoading();
                // Errors arrive as text in the message's data bundle under errorMessage, which
                // gives null if absent.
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
            // On success the fixed toast is shown before the loading view is hidden and the screen
            // finishes.
            case 249:
                activity.showToast("修改成功");
                activity.hideLoading();
                activity.finish();
                break;
        }
    }
}
