/*
 * Collects free-text feedback and posts it to the feedback endpoint. onCreate inflates the layout,
 * finds the edit box and submit button, wires the clicks and a text watcher, then installs
 * AdviceCommitHandler to receive the reply. A submit tap goes ahead only when checkLogin succeeds
 * and the text is not empty. The request then runs asynchronously with request code 234, so its
 * result is handled by the handler and not here.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;

/**
 * 意见反馈页面
 */
public class AdviceCommitActivity extends BaseActivity {

    EditText contentEdit = null;
    TextView submitView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_commit_advice);
        this.findViews();
        this.bindListeners();
        // This must run before any submit, because submitFeedback passes this.handler into the
        // ApiRequest that delivers the reply.
        this.initHandler();
    }

    /**
     * 注册监听事件
     */
    private void bindListeners() {
        this.submitView.setOnClickListener(this);
        this.findViewById(R.id.view_back).setOnClickListener(this);
        this.contentEdit.addTextChangedListener(new AdviceCommitWatcher(this));
    }

    /**
     * 获取各个视图的引用
     */
    private void findViews() {
        this.contentEdit = (EditText) this
                .findViewById(R.id.modify_answer_edit_text);
        this.submitView = (TextView) this
                .findViewById(R.id.text_view_submit);
        this.setCurrentEditText(contentEdit);
    }

    /**
     * 初始化消息处理器
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        this.handler = new AdviceCommitHandler(this);
    }

    /**
     * 提交意见
     */
    private void submitFeedback() {
        this.showLoading();
        // A new response map is made on each call, so every submission starts with empty reply
        // data.
        HashMap response = new HashMap();
        ApiRequest ar = new ApiRequest(handler, response);
        ar.setRequestCode(234);
        HashMap parameters = new HashMap();
        String url = "http://api.ralvovan.com/about/api/feedback/";
        parameters.put("feedback",  this.contentEdit.getText().toString());
        RequestClient.postAsync(this.getApplicationContext(),
                url, parameters, ar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_view_submit:
                if (this.checkLogin()) {
                    // Only the length is checked, so text made only of spaces, such as "   "
                    // (length 3), is still submitted.
                    if (this.contentEdit.getText().toString().length() > 0) {
                        submitFeedback();
                    } else {
                        this.showToast("不能提交空意见");
                    }
                }
                break;
            case R.id.view_back:
                this.finish();
                break;
        }
    }
}
