package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovan.session.UserSession;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.login.UserLoginActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;

/**
 * One editor for both a new answer and an edit of an existing one, chosen by whether the intent
 * brought any content.
 */
public class ModifyAnswerActivity extends BaseActivity {
    TextView submitView = null;
    private TextView titleView = null;
    EditText answerEdit = null;
    private String questionId = null;
    private String answerId = null;
    private String content = null;
    private String attachAccessKey = null;
    private boolean hasContent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_my_answer);
        findViews();
        bindListeners();
        loadIntentData();
        initHandler();
    }

    private void bindListeners() {
        this.findViewById(R.id.view_back).setOnClickListener(this);
        submitView.setOnClickListener(this);
        answerEdit.addTextChangedListener(new ModifyAnswerTextWatcher(this));
    }

    private void findViews() {
        submitView = (TextView) this.findViewById(R.id.text_view_submit);
        titleView = (TextView) this.findViewById(R.id.text_view_title);
        answerEdit = (EditText) this
                .findViewById(R.id.modify_answer_edit_text);
        setCurrentEditText(answerEdit);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new ModifyAnswerHandler(this);
    }

    /**
     * All extras are read from the intent without null checks, so the caller must pass a bundle;
     * question_id is needed for a new answer and answer_id for an update.
     */
    private void loadIntentData() {
        questionId = this.getIntent().getExtras().getString("question_id");
        answerId = this.getIntent().getExtras().getString("answer_id");
        content = this.getIntent().getExtras().getString("content");
        // Decided once from the passed content, not from what is typed, so clearing and retyping
        // an existing answer still updates it.
        hasContent = !TextUtils.isEmpty(content);
        titleView.setText(this.getIntent().getExtras().getString("title"));
        attachAccessKey = this.getIntent().getExtras()
                .getString("attach_access_key");
        answerEdit.setText(content);
    }

    private void submitAnswer() {
        this.showLoading();
        HashMap<String, Object> data = new HashMap<String, Object>();
        ApiRequest request = new ApiRequest(handler, data);
        // Request code 209 marks a new answer and 212 an update, so ModifyAnswerHandler can tell
        // which reply it received.
        request.setRequestCode(209);
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("question_id", questionId);
        parameters.put("answer_content", answerEdit.getText().toString());
        // The attachment key is sent only when the caller supplied one; both requests share this
        // rule.
        if (attachAccessKey != null) {
            parameters.put("attach_access_key", attachAccessKey);
        }
        RequestClient.postAsync(this.getApplicationContext(),
                "https://api.studyabroad.example/question/api/save_answer/", parameters,
                request);
    }

    private void updateAnswer() {
        this.showLoading();
        HashMap<String, Object> data = new HashMap<String, Object>();
        ApiRequest request = new ApiRequest(handler, data);
        request.setRequestCode(212);
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("answer_id", answerId);
        parameters.put("answer_content", answerEdit.getText().toString());
        if (attachAccessKey != null) {
            parameters.put("attach_access_key", attachAccessKey);
        }
        RequestClient.postAsync(this.getApplicationContext(),
                "https://api.studyabroad.example/question/api/update_answer/", parameters,
                request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_submit:
                // Login is checked before the emptiness test, so a logged-out user goes to the
                // login screen even with an empty answer.
                if (UserSession.isLoggedIn()) {
                    // Unlike the question editor, the answer is not trimmed, so whitespace-only
                    // text is still submitted.
                    if (answerEdit.getText().toString().length() > 0) {
                        if (hasContent) {
                            updateAnswer();
                        } else {
                            submitAnswer();
                        }
                    } else {
                        showToast("不能提交空答案");
                    }
                } else {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.view_back:
                finish();
                break;
        }
    }
}
