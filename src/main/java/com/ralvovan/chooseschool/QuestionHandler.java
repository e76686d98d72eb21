/*
 * Handles the hot-question request results. 207 hides the loading indicator and passes msg.obj to
 * showQuestions unchecked. 195 and 196 show the error and open login, while 200 to 202 only show
 * the error. Other codes are ignored, and loading stays visible.
 */
package com.ralvovan.chooseschool;

import android.os.Handler;
import android.os.Message;

/**
 * 热门问题请求的结果处理：207 显示问题列表
 */
class QuestionHandler extends Handler {
    final ChooseSchoolRecommendActivity activity;

    QuestionHandler(ChooseSchoolRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String errorMessage;
        switch (msg.what) {
            case 207:
                activity.hideLoading();
                activity.showQuestions(msg.obj);
                break;
            case 195:
            case 196:
                activity.hideLoading();
                // Read from the bundle key "errorMessage"; a message without it gives null to
                // showToast.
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
