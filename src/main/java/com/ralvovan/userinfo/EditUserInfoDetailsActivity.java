/*
 * A single-field text editor that other screens open for a result, passing a title and the current
 * content as extras. The title drives every branch. It decides how the starting text is truncated,
 * whether submit checks an email address, and whether submit only signals the handler locally or
 * posts one profile_setting parameter to the server. returnResult hands the edited text back under
 * editContent and finishes. EditUserInfoHandler, installed in onCreate, is the handler that both
 * submit paths use.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint ("HandlerLeak")
public class EditUserInfoDetailsActivity extends BaseActivity {

    private TextView titleView;

    TextView submitView;

    EditText contentEdit;

    TextView wordNumView;

    private String content;

    // Read once from the extras. It is the key for the per-field branching in bindViews, submit
    // and isEmailValid.
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo_details);
        bindViews();
        initHandler();
        setListeners();

    }

    private void bindViews() {

        this.titleView = (TextView) findViewById(R.id.text_view_title);
        this.submitView = (TextView) findViewById(R.id.text_view_submit);
        this.contentEdit = (EditText) findViewById(R.id.input_edit_content);
        this.wordNumView = (TextView) findViewById(R.id.btn_word_num);
        setCurrentEditText(this.contentEdit);
        // Without extras or a title key, the title view and the edit box keep their layout text,
        // and content stays null.
        if ((this.getIntent().getExtras() != null) && this.getIntent().getExtras().containsKey("title")) {
            title = this.getIntent().getExtras().getString("title");
            this.titleView.setText(title);
            // signatures are cut to 15 characters, user names to 7
            if ("签名".equalsIgnoreCase(title)) {
                this.content = this.getIntent().getExtras().getString("content");
                if (this.content.length() > 15) {
                    // For example, a 20-character value keeps only characters 0 to 14.
                    this.contentEdit.setText(this.content.substring(0, 15));
                } else {
                    this.contentEdit.setText(this.content);
                }
            } else if ("用户名".equalsIgnoreCase(title)) {
                this.content = this.getIntent().getExtras().getString("content");
                if (this.content.length() > 7) {
                    this.contentEdit.setText(this.content.substring(0, 7));
                } else {
                    this.contentEdit.setText(this.content);
                }
            } else {
                this.content = this.getIntent().getExtras().getString("content");
                this.contentEdit.setText(this.content);
            }
        }

    }

    private void initHandler() {
        this.handler = new EditUserInfoHandler(this);

    }

    private void setListeners() {
        this.submitView.setOnClickListener(this);
        // Puts the cursor after the prefilled text. This only works because bindViews has already
        // set that text.
        this.contentEdit.setSelection(this.contentEdit.getText().length());
        // The watcher is added after the initial setText, so pre-filling does not trigger it.
        this.contentEdit.addTextChangedListener(new NameLengthWatcher(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_view_submit:
                submit();
                break;
        }

    }

    private void submit() {
        // Validation runs first. For any title other than the email one it returns true, so other
        // fields pass straight through.
        if (!this.isEmailValid()) {
            showMessageDialog("邮箱格式不正确!");
        } else if (this.getResources().getString(R.string.layout_userschool).equalsIgnoreCase(title)
                || this.getResources().getString(R.string.layout_usermajor).equalsIgnoreCase(title)
                || this.getResources().getString(R.string.layout_userenter).equalsIgnoreCase(title)) {
            // School, major and entry-year edits are not posted here. Message 250 goes straight to
            // the handler. EditUserEducationActivity uses the same code for its add_edu request,
            // which later sends these fields together.
            handler.sendEmptyMessage(250);

        } else {
            ApiRequest request = new ApiRequest(handler);
            request.setRequestCode(246);

            HashMap<String, String> params = new HashMap<String, String>();
            // Each known title shows loading and adds its one trimmed parameter. A title matching
            // no case still posts, but with an empty map and no loading shown.
            switch (title) {
                case "签名": {
                    this.showLoading();
                    params.put("signature", contentEdit.getText().toString().trim());
                    break;
                }
                case "用户名": {
                    this.showLoading();
                    params.put("user_name", this.contentEdit.getText().toString().trim());
                    break;
                }
                case "顾问介绍": {
                    this.showLoading();
                    params.put("personal_description", this.contentEdit.getText().toString().trim());
                    break;
                }
                case "邮箱": {
                    this.showLoading();
                    params.put("common_email", contentEdit.getText().toString().trim());
                    break;
                }
                case "QQ": {
                    this.showLoading();
                    params.put("qq", this.contentEdit.getText().toString().trim());
                    break;
                }

            }
            RequestClient.postAsync(this.getApplicationContext(),
                    "https://api.service.example/account/api/profile_setting/", params, request);
        }

    }

    private boolean isEmailValid() {
        boolean isEmailValid = true;
        if ("邮箱".equalsIgnoreCase(title)) {
            Pattern pat = Pattern
                    .compile("^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+(\\.[A-Za-z0-9-_]+)*\\.([A-Za-z]{2,})");
            Matcher mat = pat.matcher(this.contentEdit.getText().toString().trim());
            isEmailValid = mat.matches();
        }
        return isEmailValid;

    }

    final void returnResult() {
        // Returns the untrimmed text, unlike the values submit sends.
        this.content = this.contentEdit.getText().toString();
        Intent intent = new Intent(EditUserInfoDetailsActivity.this, EditUserPageActivity.class);
        intent.putExtra("editContent", this.content);
        setResult(RESULT_OK, intent);

        finish();

    }

}
