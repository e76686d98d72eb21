/*
 * Dialog button handler that reports the current question. With no question id it only shows a
 * toast. Otherwise it shows the loading view and posts question_id asynchronously, with the result
 * going to the detail screen's handler.
 */
package com.ralvovan.android.liuxuebang;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;

class ReportQuestionListener implements DialogInterface.OnClickListener {
    final QuestionDetailActivity activity;

    ReportQuestionListener(QuestionDetailActivity questionDetailActivity) {
        this.activity = questionDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (TextUtils.isEmpty(activity.questionId)) {
            activity.showToast("问题不存在");
        } else {
            activity.showLoading();
            ApiRequest request = new ApiRequest(activity.handler, new HashMap());
            // 248 matches the case in QuestionDetailHandler that hides the loading view and
            // confirms the report.
            request.setRequestCode(248);

            HashMap params = new HashMap<String, String>();
            params.put("question_id", activity.questionId);

            RequestClient.postAsync(activity.getApplicationContext(),
                    "http://api.studyabroad.example/question/api/report_question/", params, request);
        }
    }
}
