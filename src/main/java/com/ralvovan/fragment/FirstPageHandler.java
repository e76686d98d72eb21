/*
 * Sends request results to FirstPageFragment on the handler's thread. Code 278 refreshes the major
 * names and the case list, closes the pull-to-refresh with 0 and hides loading. Code 274 shows the
 * ups dialog. Codes 195 and 196 toast the bundled error and go to login. Codes 200 to 202 toast
 * the error and close the refresh with 1.
 */
package com.ralvovan.fragment;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.base.BaseActivity;

class FirstPageHandler extends Handler {
    final FirstPageFragment fragment;

    FirstPageHandler(FirstPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 278:
                fragment.updateMajorNames();
                fragment.updateCaseList();
                fragment.refreshLayout.finishRefresh(0);
                fragment.hideLoading();
                break;


            case 274:
                fragment.showUpsDialog();
                fragment.hideLoading();
                break;

            case 195:
            case 196:
                fragment.hideLoading();
                // The error text comes in the message's data bundle under "errorMessage", not in
                // obj.
                String errorMessage_relogin = message.getData().getString("errorMessage");
                fragment.showToast(errorMessage_relogin);
                ((BaseActivity) fragment.getActivity()).gotoLogin();
                break;

            case 200:
            case 201:
            case 202:
                fragment.hideLoading();
                String errorMessage = message.getData().getString("errorMessage");
                fragment.showToast(errorMessage);
                fragment.refreshLayout.finishRefresh(1);
                break;
        }
    }
}
