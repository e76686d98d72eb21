/*
 * Shows up to five questions with their answers as the fallback screen for a case search that
 * found nothing, and offers two ways out. onCreate wires the views and handler, then loadQuestions
 * posts a question-list request. showQuestions turns a question list into aligned question and
 * answer lists and inflates one row per question into a plain LinearLayout. Returning finishes
 * with an OK result carrying action 1, which the input screen forwards to its own caller. The
 * community exit jumps to the main activity and clicks one of its radio buttons.
 */
package com.ralvovan.chooseschool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvovan.adapter.QuestionAnswerAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Answer;
import com.ralvovan.dal.AnswerParser;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseSchoolRecommendActivity extends BaseActivity {
    /**
     * Rebuilt on every showQuestions call and used only to produce row views.
     */
    private QuestionAnswerAdapter questionAdapter = null;

    private View noDataView = null;


    private LinearLayout questionListView = null;

    private LinearLayout bottomBar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school_recommend);
        findViews();
        bindClickListeners();
        initHandler();
        // Passing false means the cached list is never shown on this first load.
        loadQuestions(false);
    }

    private void findViews() {
        questionListView = (LinearLayout) findViewById(R.id.question_list_view);
        noDataView = findViewById(R.id.no_data);
        noDataView.setVisibility(View.GONE);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
    }

    @SuppressLint("HandlerLeak") private void initHandler() {
        handler = new QuestionHandler(ChooseSchoolRecommendActivity.this);
    }

    /**
     * Each entry of the list must be a HashMap, because of the cast. An answer's user and add_time
     * are read only when "answer_info" is present.
     */
    void showQuestions(Object questionListObj) {
        ArrayList questionList = JsonUtils.toList(questionListObj);
        ArrayList<Answer> answerList = new ArrayList<Answer>();
        ArrayList<Question> questions = new ArrayList<Question>();
        for (Object entry : questionList) {
            HashMap questionInfoDict = (HashMap) entry;
            Question question = QuestionParser.parseQuestion(questionInfoDict);
            question.setUser(UserInfoParser.parseUserInfo(JsonUtils.toMap(JsonUtils.getValue(questionInfoDict, "question_users"))));
            questions.add(question);
            // questions without an answer keep a null entry so both lists stay aligned
            Answer answer = null;
            if (JsonUtils.hasKey(questionInfoDict, "answer_info")) {
                HashMap answerInfoDict = JsonUtils.toMap(questionInfoDict.get("answer_info"));
                answer = AnswerParser.parseAnswer(answerInfoDict);
                if (JsonUtils.hasKey(answerInfoDict, "user_info")) {
                    HashMap answerUserDict = JsonUtils.toMap(answerInfoDict.get("user_info"));
                    answer.setUser(UserInfoParser.parseUserInfo(answerUserDict));
                }
                answer.setAddTime(JsonUtils.getString(answerInfoDict, "add_time"));
            }
            answerList.add(answer);
        }
        questionAdapter = new QuestionAnswerAdapter(this, questions, answerList);
        questionListView.removeAllViews();
        // Every row is built eagerly with no view recycling, which works because at most five
        // questions are requested.
        for (int i = 0; i < questionAdapter.getCount(); i++) {
            View hotQuestionView = questionAdapter.getView(i, null, null);
            questionListView.addView(hotQuestionView);
        }

        // An empty list shows the no-data view, and the bottom bar with both exits becomes visible
        // in either case.
        if ((questions != null) && (questions.size() > 0)) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * The request carries a cache key and an API name. When showCache is true and the session
     * already holds a string under that key, a loader starts before the network request is posted.
     */
    private void loadQuestions(final boolean showCache) {
        showLoading();
        String cacheKey = "hot_question_cachechooseSchoolRecommend";
        ApiRequest request = new ApiRequest(handler);
        request.setRequestCode(207);
        request.setCacheKey(cacheKey);
        request.setApiName("question_list");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("limit", "5");
        if (showCache && UserSession.getString(cacheKey) != null) {
            // shows the cached list while the request is running
            new CachedQuestionLoader(this, request).start();
        }
        RequestClient.postAsync(this, "http://api.studyapp.example/question/api/question_list_tag/",
                params, request);
    }

    private void bindClickListeners() {
        findViewById(R.id.view_return_first_page).setOnClickListener(this);
        findViewById(R.id.view_enter_community_page).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_return_first_page:
                returnToFirstPage();
                break;
            case R.id.view_enter_community_page:
                goToCommunity();
                break;
            default:
                break;
        }
    }

    private void goToCommunity() {
        App.getInstance().popToMain();
        // Relies on popToMain leaving a BaseActivity at index 0 of the activity list. performClick
        // fires that radio button's listener as if it had been tapped.
        BaseActivity mainActivity = (BaseActivity) App.getInstance().getActivities().get(0);
        mainActivity.findViewById(R.id.radio_btn_3).performClick();
        finish();
    }

    private void returnToFirstPage() {
        // The input screen's onActivityResult sees RESULT_OK with this data and finishes in turn,
        // so both screens close together.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("action", 1);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

}
