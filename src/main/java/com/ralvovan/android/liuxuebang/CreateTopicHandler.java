/*
 * Applies search and error results to the topic-creation activity. Codes 200 to 202 show the
 * bundled error text, and 195 and 196 also send the user to login. Code 220 processes the search
 * result before the loading indicator is hidden.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class CreateTopicHandler extends Handler {

    final CreateTopicActivity createTopicActivity;

    CreateTopicHandler(CreateTopicActivity activity) {
        this.createTopicActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
            case 201:
            case 202:
                // Unlike the login branch, this one shows the toast before hiding the loading
                // indicator.
                String errorMessage = msg.getData().getString("errorMessage");
                createTopicActivity.showToast(errorMessage);
                createTopicActivity.hideLoading();
                break;
            case 195:
            case 196:
                createTopicActivity.hideLoading();
                String authErrorMessage = msg.getData().getString("errorMessage");
                createTopicActivity.showToast(authErrorMessage);
                createTopicActivity.gotoLogin();
                break;
            case 220:
                createTopicActivity.handleSearchResult();
                createTopicActivity.hideLoading();
                break;
            default:
                break;
        }
    }
}
