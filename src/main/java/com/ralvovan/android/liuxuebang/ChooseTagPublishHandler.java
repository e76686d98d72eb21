/*
 * Reacts to the outcome of publishing a question from the tag-choosing activity. Errors for codes
 * 200 to 202 appear in a message dialog rather than a toast. Code 213 returns RESULT_OK, opens the
 * new question's detail screen when the response carries an id, and closes the activity.
 */
package com.ralvovan.android.liuxuebang;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralvovan.session.UserSession;
import com.ralvovan.dal.Question;
import com.ralvovan.json.JsonUtils;

class ChooseTagPublishHandler extends Handler {
    final ChooseTagActivity chooseTagActivity;

    ChooseTagPublishHandler(ChooseTagActivity activity) {
        this.chooseTagActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
            case 201:
            case 202:
                chooseTagActivity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                chooseTagActivity.showMessageDialog(errorMessage);
                break;
            case 213:
                chooseTagActivity.showToast("提交成功");
                Intent resultIntent = new Intent(chooseTagActivity, UserRequestActivity.class);
                chooseTagActivity.setResult(Activity.RESULT_OK, resultIntent);
                // Reads question_id from the publish_question object in the activity's stored
                // publishResponse, so that response must be set before code 213 is sent.
                String questionId = JsonUtils.getString(JsonUtils.getMap(
                        chooseTagActivity.publishResponse, "publish_question"), "question_id");
                if (!TextUtils.isEmpty(questionId)) {
                    Question question = new Question();
                    question.setQuestionId(questionId);
                    // The content comes from the launching intent's extras, so the activity must
                    // have been started with an extras bundle holding question_content.
                    question.setContent(chooseTagActivity.getIntent().getExtras().getString("question_content"));
                    question.setUser(UserSession.getUserInfo());
                    Intent detailIntent = new Intent(chooseTagActivity, QuestionDetailActivity.class);
                    detailIntent.putExtra("question_entity", question);
                    chooseTagActivity.startActivity(detailIntent);
                }
                // The activity finishes whether or not a detail screen was opened.
                chooseTagActivity.finish();
                break;
            default:
                break;
        }

    }
}
