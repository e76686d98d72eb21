/*
 * Applies search request results to the search screen by msg.what. Code 220 shows the results and
 * then hides the loading view. Codes 200–202 toast the error and hide it, and 195 and 196 also go
 * to login.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class UserSearchHandler extends Handler {
    final UserSearchActivity activity;

    UserSearchHandler(UserSearchActivity userSearchActivity) {
        this.activity = userSearchActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                activity.hideLoading();
                // Error text is read from the data bundle key errorMessage, which gives null if
                // absent.
                String authErrorMessage = msg.getData().getString("errorMessage");
                activity.showToast(authErrorMessage);
                activity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                String errorMessage = msg.getData().getString("errorMessage");
                activity.showToast(errorMessage);
                activity.hideLoading();

                break;
            case 220:
                activity.showSearchResults();
                activity.hideLoading();
                break;
        }
    }
}
