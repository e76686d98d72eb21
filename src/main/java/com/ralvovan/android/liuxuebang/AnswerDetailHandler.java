/*
 * Turns result codes posted by background work into UI updates on the answer detail activity it
 * holds. Codes 195 and 196 show the bundled error text and send the user to login, and 200 to 202
 * show the error text only. Code 255 parses and displays the answer, and 211 applies a vote result
 * read from the activity's voteResponse. Every branch except the unknown-code default hides the
 * loading indicator.
 */
package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

class AnswerDetailHandler extends Handler {

    final AnswerDetailActivity answerDetailActivity;

    /**
     * Uses the no-argument Handler constructor, so messages are delivered on the looper of the
     * thread that builds this handler.
     */
    AnswerDetailHandler(AnswerDetailActivity activity) {
        this.answerDetailActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                answerDetailActivity.hideLoading();
                String authErrorMessage = msg.getData().getString("errorMessage");
                answerDetailActivity.showToast(authErrorMessage);
                answerDetailActivity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                answerDetailActivity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                answerDetailActivity.showToast(errorMessage);
                break;
            case 255:
                // The answer is parsed and then shown before the loading indicator is hidden.
                answerDetailActivity.parseAnswer();
                answerDetailActivity.showAnswer();
                answerDetailActivity.hideLoading();
                break;
            case 211:
                // Reads the vote result from the activity's stored response, not from the message,
                // so voteResponse must be set before this message is sent.
                HashMap voteResult = JsonUtils
                        .toMap(JsonUtils.getValue(answerDetailActivity.voteResponse, "answer_vote"));
                String agreeCount = JsonUtils.getString(voteResult, "agree_count");
                String type = JsonUtils.getString(voteResult, "type");
                // Defaults to not-voted; a type other than "add" or "remove" leaves the message
                // null and the status "0".
                String agreeStatus = "0";
                String message = null;
                // For example, a type of "add" gives status "1" with its own toast, while "remove"
                // gives status "0" with a different toast.
                if ("remove".equals(type)) {
                    message = "取消点赞成功";
                } else if ("add".equals(type)) {
                    message = "点赞成功";
                    agreeStatus = "1";
                }
                answerDetailActivity.showToast(message);
                answerDetailActivity.answer.setAgreeStatus(agreeStatus);
                answerDetailActivity.answer.setAgreeCount(agreeCount);
                answerDetailActivity.updateAgreeState();
                answerDetailActivity.hideLoading();
                break;
            default:
                break;
        }
    }
}
