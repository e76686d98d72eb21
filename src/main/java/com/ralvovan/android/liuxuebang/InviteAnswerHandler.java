/*
 * Applies results to the answer-invite activity. Codes 195 and 196 send the user to login, 200 to
 * 202 show the bundled error text, 214 processes a user search, and 224 confirms the invite and
 * closes the activity. The error and search branches also end the refresh layout's refresh,
 * passing 1 on error and 0 on success.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class InviteAnswerHandler extends Handler {

    final InviteAnswerActivity inviteAnswerActivity;

    InviteAnswerHandler(InviteAnswerActivity activity) {
        this.inviteAnswerActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                inviteAnswerActivity.hideLoading();
                String authErrorMessage = msg.getData().getString("errorMessage");
                inviteAnswerActivity.showToast(authErrorMessage);
                inviteAnswerActivity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                inviteAnswerActivity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                inviteAnswerActivity.showToast(errorMessage);
                inviteAnswerActivity.refreshLayout.finishRefresh(1);
                break;
            case 214:
                inviteAnswerActivity.handleSearchResult();
                inviteAnswerActivity.hideLoading();
                inviteAnswerActivity.refreshLayout.finishRefresh(0);
                break;
            case 224:
                inviteAnswerActivity.showToast("邀请成功");
                inviteAnswerActivity.hideLoading();
                // After finish, control falls into the default case, which only breaks.
                inviteAnswerActivity.finish();
            default:
                break;
        }

    }
}
