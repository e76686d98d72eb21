/*
 * Applies request results to the topic screen by msg.what. Code 207 passes msg.obj to the question
 * list, 229 applies a follow toggle and 239 applies a checked follow status. Error codes toast the
 * message, and 195 and 196 also go to login.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

class TopicHandler extends Handler {
    final TopicActivity activity;

    TopicHandler(TopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                activity.hideLoading();
                String authErrorMessage = msg.getData().getString("errorMessage");
                activity.showToast(authErrorMessage);
                activity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                activity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                activity.showToast(errorMessage);
                activity.refreshLayout.finishRefresh(1);
                break;
            case 207:

                activity.handleQuestionList(msg.obj);
                activity.hideLoading();
                break;
            case 229:
                // Reads focus_topic from focusParams; remove sets status "0" and add sets "1",
                // while other types keep the status.
                HashMap focusResult = JsonUtils.toMap(JsonUtils.getValue(activity.focusParams, "focus_topic"));
                String type = JsonUtils.getString(focusResult, "type");
                String focusCount = JsonUtils.getString(focusResult, "focus_count");

                if ("remove".equals(type)) {
                    activity.topic.setFocusStatus("0");
                    activity.showToast("取消成功");
                } else if ("add".equals(type)) {
                    activity.topic.setFocusStatus("1");
                    activity.showToast("关注成功");
                }
                // updateFollowButton runs after the status change, and focus_count is stored even
                // when type matched neither case.
                activity.updateFollowButton();
                activity.topic.setFocusCount(focusCount);

                activity.hideLoading();

                break;
            case 239:
                // The status comes from check_focus in checkFocusParams and is stored as given,
                // then the follow button is redrawn. This case leaves the loading view as it is.
                HashMap checkResult = JsonUtils.toMap(JsonUtils.getValue(activity.checkFocusParams, "check_focus"));
                String status = JsonUtils.getString(checkResult, "focus_status");
                activity.topic.setFocusStatus(status);
                activity.updateFollowButton();
                break;
        }
    }
}
