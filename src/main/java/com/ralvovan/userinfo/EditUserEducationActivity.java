/*
 * Lets the user edit four education fields (school, major, academic grade and entry year) and post
 * them to the add_edu endpoint. onCreate binds the rows, sets their titles, fills them from the
 * session's UserInfo, makes this activity the click listener for each row, and then installs
 * EditUserEducationHandler. School and major open EditUserInfoDetailsActivity for a result under
 * request codes 2 and 3. onActivityResult then writes the returned editContent back into the
 * matching row. Grade and entry year are picked in dialogs, and submit sends the current text of
 * every row asynchronously.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.notify.ChoiceDialog;
import com.ralvovan.notify.YearPickerDialog;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.ButtonLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class EditUserEducationActivity extends BaseActivity {

    private ButtonLayout schoolLayout;

    private ButtonLayout majorLayout;

    private Button resetButton;

    /**
     * Set only when the session holds a UserInfo, and used only as the source for pre-filling the
     * rows.
     */
    private UserInfo userInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that were cancelled leave the rows untouched. With a null Intent, result stays
        // null and is still passed to the row.
        if (resultCode == RESULT_OK) {
            String result = null;
            if (data != null) result = data.getExtras().getString("editContent");
            // These codes match the ones openEditDetail starts with: 3 for major and 2 for school.
            // Any other code is ignored.
            switch (requestCode) {
                case 3: {
                    majorLayout.setTextContent(result);
                    break;
                }
                case 2: {
                    schoolLayout.setTextContent(result);
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before titles, pre-fill and listeners touch them. The handler is
        // created last, but it is still in place before any click can call submit, because clicks
        // arrive only after onCreate returns.
        setContentView(R.layout.activity_edit_education);
        bindViews();
        initTitles();
        fillFromUser();
        setListeners();
        initHandler();

    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        this.handler = new EditUserEducationHandler(this);
    }

    private void initTitles() {
        this.schoolLayout.setTextTitle(this.getResources().getString(R.string.layout_userschool));
        this.majorLayout.setTextTitle(this.getResources().getString(R.string.layout_usermajor));
        this.gradeLayout.setTextTitle(this.getResources().getString(R.string.layout_usergrade));
        this.enterSchoolLayout.setTextTitle(this.getResources().getString(R.string.layout_userenter));
    }

    private void setListeners() {
        findViewById(R.id.text_view_submit).setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.schoolLayout.setOnClickListener(this);
        this.majorLayout.setOnClickListener(this);
        this.gradeLayout.setOnClickListener(this);
        this.enterSchoolLayout.setOnClickListener(this);
    }

    /**
     * Rows for academic grade and entry year. Both are filled by dialogs rather than by the detail
     * editor.
     */
    ButtonLayout gradeLayout;
    ButtonLayout enterSchoolLayout;

    private void bindViews() {
        this.resetButton = (Button) findViewById(R.id.btn_reset);
        this.schoolLayout = (ButtonLayout) findViewById(R.id.layout_school);
        this.majorLayout = (ButtonLayout) findViewById(R.id.layout_major);
        this.gradeLayout = (ButtonLayout) findViewById(R.id.layout_grade);
        this.enterSchoolLayout = (ButtonLayout) findViewById(R.id.layout_enter_school);
    }

    @SuppressWarnings ("incomplete-switch")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the four rows, the reset button and the submit text view are handled here. Any
        // other id falls through after BaseActivity.onClick.
        switch (v.getId()) {
            case R.id.layout_grade:
                showAcademicPicker();
                break;
            case R.id.layout_enter_school:
                showEnterYearPicker();
                break;
            case R.id.btn_reset:
                resetFields();
                break;
            case R.id.layout_major:
                // The tag string is what openEditDetail switches on, so it must match one of its
                // cases, or no editor starts.
                openEditDetail(this.getResources().getString(R.string.layout_usermajor), majorLayout.getTextContent(),
                        "layout_usermajor");
                break;
            case R.id.layout_school:
                openEditDetail(this.getResources().getString(R.string.layout_userschool), schoolLayout
                        .getTextContent(), "layout_userschool");
                break;
            case R.id.text_view_submit:
                submit();
                break;
        }
    }

    private void showEnterYearPicker() {
        // Defaults the picker to the current calendar year, read in the China locale. The chosen
        // year comes back through EnterYearCallback.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        int year = c.get(Calendar.YEAR);

        EnterYearCallback callback = new EnterYearCallback(this);

        YearPickerDialog datePickerDialog = new YearPickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, callback, year);
        datePickerDialog.show();
    }

    private void showAcademicPicker() {
        // The options come from R.array.academic, and EducationPickerCallback receives the choice.
        ChoiceDialog.showListDialog(this, "选择学历", R.array.academic, new EducationPickerCallback(this));
    }

    /**
     * Clears only the on-screen rows. Nothing reaches the server until submit.
     */
    private void resetFields() {
        this.schoolLayout.setTextContent("");
        this.majorLayout.setTextContent("");
        this.gradeLayout.setTextContent("");
        this.enterSchoolLayout.setTextContent("");
    }

    private void submit() {
        this.showLoading();
        ApiRequest request = new ApiRequest(handler);
        request.setRequestCode(250);
        HashMap<String, String> params = new HashMap<String, String>();
        // education_id is sent only when the session already has a non-empty one, so a user
        // without an id submits no such key.
        if (!TextUtils.isEmpty(UserSession.getUserInfo().getEducationId())) {
            params.put("education_id", UserSession.getUserInfo().getEducationId());
        }
        // Row texts are sent as they stand, with no trimming or emptiness check, so a cleared row
        // goes out as an empty value.
        params.put("school_name", this.schoolLayout.getTextContent());
        params.put("departments", this.majorLayout.getTextContent());
        params.put("education_years", this.enterSchoolLayout.getTextContent());
        params.put("academic", this.gradeLayout.getTextContent());
        // The post is asynchronous. The loading indicator shown above stays up until the handler
        // reacts to the reply.
        RequestClient.postAsync(this.getApplicationContext(), "https://api.service.example/account/api/add_edu/", params,
                request);

    }

    /**
     * Opens the detail editor for a single field; the tag picks the request code of the result.
     */
    private void openEditDetail(String title, String content, String tag) {
        Intent intent = new Intent(EditUserEducationActivity.this, EditUserInfoDetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // A tag that matches neither case builds the intent but never starts it.
        switch (tag) {
            case "layout_usermajor": {
                startActivityForResult(intent, 3);
                break;
            }
            case "layout_userschool": {
                startActivityForResult(intent, 2);
                break;
            }
        }

    }

    /**
     * Rows whose session value is null or empty keep their layout default. With no session user
     * nothing is filled and userInfo stays null.
     */
    private void fillFromUser() {
        if (UserSession.getUserInfo() != null) {
            this.userInfo = UserSession.getUserInfo();
            if (!TextUtils.isEmpty(this.userInfo.getSchoolName())) {
                this.schoolLayout.setTextContent(this.userInfo.getSchoolName());
            }
            if (!TextUtils.isEmpty(this.userInfo.getDepartments())) {
                this.majorLayout.setTextContent(this.userInfo.getDepartments());
            }
            if (!TextUtils.isEmpty(this.userInfo.getAcademic())) {
                this.gradeLayout.setTextContent(this.userInfo.getAcademic());
            }
            if (!TextUtils.isEmpty(this.userInfo.getEducationYears())) {
                this.enterSchoolLayout.setTextContent(this.userInfo.getEducationYears());
            }
        }

    }

    /**
     * Sends back only the school row text, under the same editContent key this class reads in
     * onActivityResult, and then closes the screen.
     */
    final void returnResult() {
        Intent intent = new Intent(EditUserEducationActivity.this, EditUserPageActivity.class);
        intent.putExtra("editContent", this.schoolLayout.getTextContent());
        setResult(RESULT_OK, intent);
        finish();

    }
}
