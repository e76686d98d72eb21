/*
 * Applies search and error results to the home search activity. Codes 200 to 202 show the bundled
 * error text, and 195 and 196 also send the user to login. Code 220 processes the results and
 * switches to the result layout.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class HomeSearchHandler extends Handler {

    final HomeSearchActivity homeSearchActivity;

    HomeSearchHandler(HomeSearchActivity activity) {
        this.homeSearchActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
            case 201:
            case 202:
                String errorMessage = msg.getData().getString("errorMessage");
                homeSearchActivity.showToast(errorMessage);
                homeSearchActivity.hideLoading();
                break;
            case 195:
            case 196:
                homeSearchActivity.hideLoading();
                String authErrorMessage = msg.getData().getString("errorMessage");
                homeSearchActivity.showToast(authErrorMessage);
                homeSearchActivity.gotoLogin();
                break;
            case 220:
                homeSearchActivity.handleSearchResult();
                homeSearchActivity.hideLoading();
                // showingResults is set before showResultLayout is called, so that call already
                // sees it as true.
                homeSearchActivity.showingResults = true;
                homeSearchActivity.showResultLayout();
                break;
            default:
                break;
        }
    }
}
