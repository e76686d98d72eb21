/*
 * Shows server errors on the main activity. Codes 195 and 196 hide loading, show the bundled error
 * text as a toast and send the user to login; codes 200 to 202 do the same without the login step.
 * Other codes are ignored.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

    final MainAcitity mainActivity;

    MainHandler(MainAcitity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                mainActivity.hideLoading();
                String authErrorMessage = msg.getData().getString("errorMessage");
                mainActivity.showToast(authErrorMessage);
                mainActivity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                mainActivity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                mainActivity.showToast(errorMessage);
            default:
                break;
        }
    }
}
