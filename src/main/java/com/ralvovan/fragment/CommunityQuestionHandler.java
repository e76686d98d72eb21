/*
 * Applies request results to CommunityQuestionListFragment on the handler's thread. Codes 200 to
 * 202 hide loading, toast the bundled "errorMessage" and close the pull-to-refresh with 1. Codes
 * 195 and 196 toast the message and then send the user to login through the hosting BaseActivity.
 * Code 207 hides loading and calls showResult.
 */
package com.ralvovan.fragment;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.base.BaseActivity;

class CommunityQuestionHandler extends Handler {
    final CommunityQuestionListFragment fragment;

    CommunityQuestionHandler(CommunityQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
            case 201:
            case 202:
                fragment.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                fragment.showToast(errorMessage);
                // A failed reply still closes the pull-to-refresh, so the refresh header does not
                // stay open.
                fragment.refreshLayout.finishRefresh(1);
                break;
            case 195:
            case 196:
                fragment.hideLoading();
                errorMessage = msg.getData().getString("errorMessage");
                fragment.showToast(errorMessage);
                ((BaseActivity) fragment.getActivity()).gotoLogin();
                break;
            case 207:
                fragment.hideLoading();
                fragment.showResult();
                break;
        }
    }
}
