/*
 * Applies request results and countdown ticks to the question detail screen, chosen by msg.what.
 * Code 20 comes from QuestionCountdownThread and redraws the time left. Code 208 fills the whole
 * screen from loaded question data and then starts that countdown. Code 210 applies a follow
 * toggle and 248 confirms a report. Error codes show a toast, and 195 and 196 also go to login.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

class QuestionDetailHandler extends Handler {
    final QuestionDetailActivity activity;

    QuestionDetailHandler(QuestionDetailActivity questionDetailActivity) {
        this.activity = questionDetailActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 20:
                activity.refreshTimeLeft();
                break;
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
            case 208:
                // Parsing runs before the steps below, which read activity.question and
                // questionParams.
                activity.parseQuestionData();
                activity.handleAnswerList(activity.questionParams.get("answers"));

                // getTags() must not be null here, or isEmpty() throws; an empty list hides the
                // title background instead of showing an empty tag group.
                if (activity.question.getTags().isEmpty()) {
                    activity.findViewById(R.id.title_bg).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.title_bg).setVisibility(View.VISIBLE);
                    activity.tagGroup.setTags(activity.question.getTags());
                }

                activity.titleView.setText(
                        "共" + activity.question.getAnswerCount() + "个回答");

                activity.populateFields();
                activity.startCountdown();
                activity.hideLoading();
                break;
            case 210:
                // The follow result is read from followParams under focus_question. Type remove
                // sets status "0" and add sets "1"; any other type leaves the status unchanged,
                // but focus_count is still copied.
                HashMap focusResult = JsonUtils.toMap(JsonUtils.getValue(activity.followParams, "focus_question"));
                String type = JsonUtils.getString(focusResult, "type");
                String focusCount = JsonUtils.getString(focusResult, "focus_count");

                if ("remove".equals(type)) {
                    activity.showToast("取消关注成功");
                    activity.question.setFollowStatus("0");
                } else if ("add".equals(type)) {
                    activity.showToast("关注成功");
                    activity.question.setFollowStatus("1");
                }
                activity.question.setFocusCount(focusCount);

                // Redraws the fields so the new follow state and count show.
                activity.populateFields();

                activity.hideLoading();
                break;
            case 248:
                activity.hideLoading();
                activity.showToast("举报成功,我们会尽快处理");
                break;
        }
    }
}
