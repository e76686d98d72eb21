/*
 * Handles ToolsFragment request results on the handler's thread. Code 247 hides loading. When the
 * user is logged in and a phone was set, it copies that phone into the session's user info, then
 * calls savePlan. Codes 195 and 196 toast the bundled error and go to login, while codes 200 to
 * 202 only toast.
 */
package com.ralvovan.fragment;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.base.BaseActivity;
import com.ralvovan.session.UserSession;

class ToolsFragmentHandler extends Handler {
    final ToolsFragment fragment;

    ToolsFragmentHandler(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 247:

                fragment.hideLoading();
                // PhoneVerifiedCallback fills in phone; when it is null, the session's stored
                // phone is left as it is.
                if (UserSession.isLoggedIn() && fragment.phone != null) {
                    UserSession.getUserInfo().setPhone(fragment.phone);
                }

                fragment.savePlan();
                break;

            case 195:
            case 196:
                fragment.hideLoading();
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
                break;
        }
    }
}
