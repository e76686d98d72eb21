/*
 * Applies MeFragment request results on the handler's thread. For code 240 it hides loading. If
 * the user is logged in, it saves the user info and the first education entry from
 * fragment.responseData into UserSession, then reloads userInfo from the session. If the user is
 * logged out, it clears the response data and userInfo. Either way updateUserView runs last. Codes
 * 195 and 196 toast the error and go to login, while codes 200 to 202 only toast.
 */
package com.ralvovan.fragment;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.base.BaseActivity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

class MeFragmentHandler extends Handler {
    final MeFragment fragment;

    MeFragmentHandler(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 240:

                fragment.hideLoading();
                if (UserSession.isLoggedIn()) {
                    HashMap userInfoHashMap = JsonUtils.getMap(fragment.responseData, "user_info");
                    ArrayList list = JsonUtils.getList(fragment.responseData, "education_experience_list");
                    // This stays null when the education list is missing or empty; beyond that,
                    // only the first entry is saved.
                    HashMap educationHashMap = null;

                    if ((null != list) && (list.size() != 0)) {
                        educationHashMap = (HashMap) list.get(0);
                    }

                    UserSession.saveUserInfo(userInfoHashMap, educationHashMap);
                    UserSession.saveLoginData(fragment.responseData);
                    // Reading back from UserSession means the fragment holds the saved form rather
                    // than the raw response map.
                    fragment.userInfo = UserSession.getUserInfo();
                } else {
                    // responseData may be null here. clear() empties the existing map instead of
                    // replacing it.
                    if (null != fragment.responseData) {
                        fragment.responseData.clear();
                    }

                    fragment.userInfo = null;
                }

                fragment.updateUserView();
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
