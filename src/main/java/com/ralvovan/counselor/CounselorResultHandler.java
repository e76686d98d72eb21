/*
 * Turns message codes posted to this handler into SearchCounselorActivity UI updates, on the
 * looper the handler was created on. Code 216 refreshes the counselor list and 217 refreshes the
 * filter options. Codes 200–202 show the error text from the message and end the pull-to-refresh,
 * and 195 and 196 show the error and send the user to login. Any other code is ignored.
 */
package com.ralvovan.counselor;

import android.os.Handler;
import android.os.Message;

class CounselorResultHandler extends Handler {
    final SearchCounselorActivity activity;
    CounselorResultHandler(SearchCounselorActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        String error;
        switch (msg.what) {
            case 216:
                activity.hideLoading();
                activity.updateCounselorList();
                break;

            case 200:
            case 201:
            case 202:
                activity.hideLoading();
                // getData creates an empty bundle when none was attached, so a message without an
                // errorMessage entry gives null here rather than throwing.
                error = msg.getData().getString("errorMessage");

                activity.showToast(error);
                activity.refreshLayout.finishRefresh(1);
                break;

            case 196:
            case 195:
                activity.hideLoading();
                error = msg.getData().getString("errorMessage");
                activity.showToast(error);
                activity.gotoLogin();
                break;

            case 217:
                // Unlike the other handled codes, this one leaves the loading indicator as it is.
                activity.updateFilterOptions();
                break;

            default:
                break;
        }
    }
}
