package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Question;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;

/**
 * Edits an existing question's content; the question arrives as the parcelable extra
 * "question_entity" and reuses the answer editor's layout.
 */
public class ModifyQuestionActivity extends BaseActivity {
    private TextView titleView = null;
    EditText contentEdit = null;
    TextView submitView = null;
    private Question question = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_my_answer);
        findViews();
        bindListeners();
        // populateFields dereferences this without a check, so the caller must always supply the
        // extra.
        question = (Question) getIntent().getExtras().getParcelable(
                "question_entity");
        populateFields();
        initHandler();
    }

    private void bindListeners() {
        submitView.setOnClickListener(this);
        this.findViewById(R.id.view_back).setOnClickListener(this);
        contentEdit.addTextChangedListener(new ModifyQuestionWatcher(this));
    }

    private void findViews() {
        titleView = (TextView) this.findViewById(R.id.text_view_title);
        contentEdit = (EditText) this.findViewById(R.id.modify_answer_edit_text);
        submitView = (TextView) this.findViewById(R.id.text_view_submit);
        setCurrentEditText(contentEdit);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new ModifyQuestionHandler(this);
    }

    private void populateFields() {
        titleView.setText("编辑问题");
        contentEdit.setText(question.getTitle());
    }

    private void submitQuestion() {
        this.showLoading();
        HashMap<String, Object> data = new HashMap<String, Object>();
        ApiRequest request = new ApiRequest(handler, data);
        // Request code 249 identifies the modify-question reply in ModifyQuestionHandler.
        request.setRequestCode(249);
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("question_content", contentEdit.getText().toString()
                .trim());
        parameters.put("question_id", question.getQuestionId());
        RequestClient.postAsync(this.getApplicationContext(),
                "https://api.studyabroad.example/publish/api/modify_question/", parameters,
                request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_submit:
                // Trimmed here and in submitQuestion, so whitespace-only text is rejected and
                // surrounding spaces are never sent.
                if (contentEdit.getText().toString().trim().length() > 0) {
                    submitQuestion();
                } else {
                    showToast("不能提交空问题");
                }
                break;
            case R.id.view_back:
                finish();
                break;
        }
    }

    /**
     * Every exit, back or otherwise, reports RESULT_OK with an empty intent, so the caller cannot
     * tell whether anything was saved.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
