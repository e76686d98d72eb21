/*
 * Applies request results to the topic information screen by msg.what. Code 207 passes msg.obj to
 * the question list and hides the loading view. Codes 200–202 toast the error and finish the
 * refresh layout, and 195 and 196 toast it and go to login. Other codes are ignored.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class TopicInformationHandler extends Handler {
    final TopicInformationActivity activity;

    TopicInformationHandler(TopicInformationActivity topicInformationActivity) {
        this.activity = topicInformationActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                activity.hideLoading();
                String authErrorMessage = msg.getData().getString("errorMessage");
                activity.showToast(authErrorMessage);
                activity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                activity.hideLoading();
                // Error text is read from the data bundle key errorMessage.
                String errorMessage = msg.getData().getString("errorMessage");
                activity.showToast(errorMessage);
                activity.refreshLayout.finishRefresh(1);
                break;
            case 207:
                activity.handleQuestionList(msg.obj);
                activity.hideLoading();
                break;
        }
    }
}
