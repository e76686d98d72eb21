/*
 * Handles the result messages of the case query. 266 hides the loading indicator and shows the
 * result. 195 and 196 show the error and send the user to login, while 200 to 202 only show the
 * error. Any other code is ignored and leaves the loading indicator visible.
 */
package com.ralvovan.chooseschool;

import android.os.Handler;
import android.os.Message;

/**
 * 择校案例查询的结果处理：266 打开结果或推荐页面
 */
class CaseListHandler extends Handler {
    final ChooseSchoolInputActivity activity;

    CaseListHandler(ChooseSchoolInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String errorMessage;
        switch (msg.what) {
            case 266:
                activity.hideLoading();
                activity.showCaseResult();
                break;
            case 195:
            case 196:
                activity.hideLoading();
                // Taken from the "errorMessage" key of the message's bundle; if the key is
                // missing, null is passed to showToast.
                errorMessage = msg.getData().getString("errorMessage");
                activity.showToast(errorMessage);
                activity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                activity.hideLoading();
                errorMessage = msg.getData().getString("errorMessage");
                activity.showToast(errorMessage);
                break;
        }
    }
}
