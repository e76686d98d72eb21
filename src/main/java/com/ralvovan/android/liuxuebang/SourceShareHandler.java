/*
 * Applies request results to the source share screen by msg.what. Codes 195 and 196 toast the
 * error and go to login, and 200–202 only toast it. Code 261 hides the loading view and lets the
 * activity build its activity list.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class SourceShareHandler extends Handler {
    final SourceShareActivity activity;

    SourceShareHandler(SourceShareActivity sourceShareActivity) {
        this.activity = sourceShareActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                activity.hideLoading();
                // Error text comes from the data bundle key errorMessage.
                String authErrorMessage = msg.getData().getString("errorMessage");
                activity.showToast(authErrorMessage);
                activity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                activity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                activity.showToast(errorMessage);
                break;
            case 261:
                activity.hideLoading();
                activity.handleActivityList();
                break;
        }
    }
}
