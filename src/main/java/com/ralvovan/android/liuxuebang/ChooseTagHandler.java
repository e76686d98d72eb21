/*
 * Applies results posted to the tag-choosing activity. Codes 200 to 202 show the bundled error
 * text, and 195 and 196 also send the user to login. Code 227 hands the message payload to the
 * activity's cached-topic display. Each handled code hides the loading indicator first.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class ChooseTagHandler extends Handler {

    final ChooseTagActivity chooseTagActivity;

    ChooseTagHandler(ChooseTagActivity activity) {
        this.chooseTagActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
            case 201:
            case 202:
                chooseTagActivity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                chooseTagActivity.showToast(errorMessage);
                break;
            case 195:
            case 196:
                chooseTagActivity.hideLoading();
                String authErrorMessage = msg.getData().getString("errorMessage");
                chooseTagActivity.showToast(authErrorMessage);
                chooseTagActivity.gotoLogin();
                break;
            case 227:
                chooseTagActivity.hideLoading();
                // msg.obj is passed on unchecked, so its type is whatever the sender attached.
                ChooseTagActivity.showCachedTopics(chooseTagActivity, msg.obj);
                break;
            default:
                break;
        }

    }
}
