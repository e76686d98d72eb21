/*
 * Collects a search profile through picker lists and a shared number-entry dialog, then posts it
 * as a case-list search. The profile holds country, program, major type, school level, GPA and
 * optional TOEFL, IELTS and GRE scores. A click on the check button runs validateInput, then
 * checkGpaAndCountry, and calls requestCaseList only if both pass. The request is given
 * responseData, which showCaseResult later reads to open either the result screen or, when the
 * count is "0", the recommendation screen for a result. Any OK result that comes back with data is
 * handed on to this activity's caller, and this screen then finishes.
 */
package com.ralvovan.chooseschool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.notify.ChoiceDialog;
import com.ralvovan.notify.InterestTagDialog;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.ButtonLayout;
import com.ralvovan.view.ButtonNoArrowLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;


@SuppressLint("InflateParams") public class ChooseSchoolInputActivity extends BaseActivity {
    ButtonLayout countryLayout, projectLayout, majorLayout, schoolLayout;
    private ButtonNoArrowLayout gpaLayout, tofelLayout, yasiLayout, greLayout;
    private RelativeLayout gradeButtonLayout;
    private LinearLayout gradeList;
    private View blankView;
    private ImageView downArrow;
    private Button checkButton;
    /**
     * Tracks whether the grade list is open; only toggleGrade reads or flips it, and it starts
     * collapsed.
     */
    private boolean gradeExpanded = false;
    /**
     * The edit text and dialog are rebound on every showNumberDialog call, so applyScore always
     * works on the most recently opened number dialog.
     */
    EditText alertEditText;
    AlertDialog numberDialog;
    AlertDialog warningDialog;
    /**
     * Created on the first request, then reused and cleared before each later one.
     */
    private HashMap responseData = null;
    /**
     * Never changed in this class, so every search asks for the first page.
     */
    private int page = 1;
    private ImageView alertCancelIcon;
    private TextView alertCancelButton, alertFinishButton, alertTitle;
    private boolean showWarning = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school_input_userinfo);
        findViews();
        initTitles();
        boolean fromHomePage = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Calling equals on the literal keeps a missing "from" extra from throwing.
            if ("homePage".equals(getIntent().getExtras().getString("from"))) {
                fromHomePage = true;
            }
        }
        // the warning is shown only once, when opened from the home page
        showWarning = UserSession.shouldShowWarning() && fromHomePage;
        if (showWarning) {
            showWarningDialog();
            showWarning = false;
            UserSession.setShowWarning(showWarning);
        }

        bindClickListeners();
        initHandler();
    }

    /**
     * Sizes the dialog to fractions of the screen. On a 1080x1920 screen that gives 840 px wide
     * (1080 × 0.778 = 840.24, truncated) and 1104 px tall (1920 × 0.575).
     */
    private void showWarningDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_dialog_choose_school_warning_style, null);
        LinearLayout finishButton = (LinearLayout) view.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new WarningConfirmListener(this));
        warningDialog = new AlertDialog.Builder(this).create();
        warningDialog.setView(getLayoutInflater().inflate(R.layout.alert_dialog_choose_school_warning_style, null));
        warningDialog.show();
        // Replacing the content after show() puts in the view whose finish button carries the
        // listener; the view passed to setView is a separate inflation with no listener attached.
        warningDialog.getWindow().setContentView(view);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.778);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.575);
        warningDialog.getWindow().setLayout(width, height);
    }

    /**
     * Fills the handler field inherited from BaseActivity. requestCaseList hands that field to
     * ApiRequest, so it must be set before the first search click.
     */
    @SuppressLint("HandlerLeak") private void initHandler() {
        handler = new CaseListHandler(ChooseSchoolInputActivity.this);
    }

    private void bindClickListeners() {
        gradeButtonLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        majorLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        gpaLayout.setOnClickListener(this);
        tofelLayout.setOnClickListener(this);
        yasiLayout.setOnClickListener(this);
        greLayout.setOnClickListener(this);
        checkButton.setOnClickListener(this);
    }

    private void initTitles() {
        countryLayout.setTextTitle(getResources().getString(R.string.intent_country));
        projectLayout.setTextTitle(getResources().getString(R.string.plan_project));
        majorLayout.setTextTitle(getResources().getString(R.string.project_type));
        schoolLayout.setTextTitle(getResources().getString(R.string.china_school));
        gpaLayout.setTextTitle(getResources().getString(R.string.GPA));
        gpaLayout.setHintTextContent("\u59825.0");
        // The three exam rows are indented under the GPA row, which is not indented.
        tofelLayout.indentTitle();
        yasiLayout.indentTitle();
        greLayout.indentTitle();
        tofelLayout.setTextTitle(getResources().getString(R.string.tofel));
        yasiLayout.setTextTitle(getResources().getString(R.string.yasi));
        greLayout.setTextTitle(getResources().getString(R.string.GRE));
        tofelLayout.setHintTextContent("\u5982100");
        yasiLayout.setHintTextContent("\u59826.5");
        greLayout.setHintTextContent("\u5982320");

    }

    /**
     * Besides looking up views, this prefills the country and project rows. Those rows can
     * therefore already hold text before the user picks anything.
     */
    private void findViews() {
        countryLayout = (ButtonLayout) findViewById(R.id.layout_intent_country);
        projectLayout = (ButtonLayout) findViewById(R.id.layout_intent_project);
        majorLayout = (ButtonLayout) findViewById(R.id.layout_project);
        schoolLayout = (ButtonLayout) findViewById(R.id.layout_china_country);
        gpaLayout = (ButtonNoArrowLayout) findViewById(R.id.layout_gpa);
        tofelLayout = (ButtonNoArrowLayout) findViewById(R.id.layout_tofel);
        yasiLayout = (ButtonNoArrowLayout) findViewById(R.id.layout_yasi);
        greLayout = (ButtonNoArrowLayout) findViewById(R.id.layout_gre);

        gradeButtonLayout = (RelativeLayout) findViewById(R.id.button_grade_layout);
        gradeList = (LinearLayout) findViewById(R.id.grade);
        blankView = findViewById(R.id.blank_view);
        downArrow = (ImageView) findViewById(R.id.down_arrow);
        checkButton = (Button) findViewById(R.id.btn_check);
        // Both lists are prefilled with their first entry when the tag dialog holds selections.
        // Country tags feed the country field and type tags feed the project field.
        if (InterestTagDialog.getCountryTags() != null && InterestTagDialog.getCountryTags().size() > 0) {
            countryLayout.setTextContent((String) InterestTagDialog.getCountryTags().get(0));
        }
        if (InterestTagDialog.getTypeTags() != null && InterestTagDialog.getTypeTags().size() > 0) {
            projectLayout.setTextContent((String) InterestTagDialog.getTypeTags().get(0));
        }
    }

    /**
     * Picker rows open a list dialog over an array resource, each with its own listener. Score
     * rows open showNumberDialog with the row's title. The check button leads to validation and
     * the search.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_intent_country:
                ChoiceDialog.showListDialog(this, "\u9009\u62e9\u56fd\u5bb6", R.array.intent_country, new CountryPickListener(this));
                break;
            case R.id.layout_intent_project:
                ChoiceDialog.showListDialog(this, "\u9009\u62e9\u9879\u76ee", R.array.project, new ProjectPickListener(this));
                break;
            case R.id.layout_gpa:
                showNumberDialog(gpaLayout, getResources().getString(R.string.GPA));
                break;
            case R.id.layout_project:
                ChoiceDialog.showListDialog(this, "\u9009\u62e9\u4e13\u4e1a", R.array.projecttype, new MajorPickListener(this));
                break;
            case R.id.layout_china_country:
                ChoiceDialog.showListDialog(this, "\u9009\u62e9\u5b66\u6821", R.array.chinacountry, new SchoolPickListener(this));
                break;
            case R.id.button_grade_layout:
                toggleGrade();
                break;
            case R.id.layout_tofel:
                showNumberDialog(tofelLayout, getResources().getString(R.string.tofel));
                break;
            case R.id.layout_yasi:
                showNumberDialog(yasiLayout, getResources().getString(R.string.yasi));
                break;
            case R.id.layout_gre:
                showNumberDialog(greLayout, getResources().getString(R.string.GRE));
                break;
            case R.id.btn_check:
                // The event is logged before validation, so rejected clicks are counted as well.
                MobclickAgent.onEvent(this, "click_searchsimilarcase");
                if (!validateInput()) {
                    return;
                }
                if (!checkGpaAndCountry()) {
                    return;
                }
                requestCaseList();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, country then project then GPA, and only the first empty field
     * gets a message. TextUtils.isEmpty treats a string of spaces as filled.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(countryLayout.getTextContent())) {
            showMessageDialog("\u610f\u5411\u56fd\u5bb6\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        } else if (TextUtils.isEmpty(projectLayout.getTextContent())) {
            showMessageDialog("\u7533\u8bf7\u9879\u76ee\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        } else if (TextUtils.isEmpty(gpaLayout.getTextContent())) {
            showMessageDialog("GPA\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        return true;
    }

    // GPA is searched on a 5-point scale (see requestCaseList); text that does not parse counts as 0
    private boolean checkGpaAndCountry() {
        double gpa = parseDoubleSafe(gpaLayout.getTextContent());
        // Accepts GPA in the range (0, 5]: "5" passes, while "5.1", "0" and unparseable text fail.
        // This guarantees that the Double.parseDouble calls in requestCaseList see parseable text.
        if (gpa <= 0 || gpa > 5) {
            showMessageDialog("GPA\u5e94\u4e3a0\u52305\u4e4b\u95f4\u7684\u6570\u5b57");
            return false;
        }
        return true;
    }

    /**
     * Each call inflates a fresh view and overwrites the shared alert fields. The confirm listener
     * receives the row's title and the row it should fill.
     */
    private void showNumberDialog(final ButtonNoArrowLayout layout, final String title) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_dialog_number_style, null);
        alertEditText = (EditText) view.findViewById(R.id.alertdialog_edittext);
        alertCancelIcon = (ImageView) view.findViewById(R.id.alertdialog_cancel);
        alertCancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        alertFinishButton = (TextView) view.findViewById(R.id.btn_finish);
        alertTitle = (TextView) view.findViewById(R.id.alertdialog_title);

        alertTitle.setText(title);
        alertEditText.setOnFocusChangeListener(new NumberFocusListener(this));
        alertCancelIcon.setOnClickListener(new NumberCloseListener(this));
        alertCancelButton.setOnClickListener(new NumberCancelListener(this));
        alertFinishButton.setOnClickListener(new NumberConfirmListener(this, title, layout));
        numberDialog = new AlertDialog.Builder(this).create();
        numberDialog.setView(getLayoutInflater().inflate(R.layout.alert_dialog_number_style, null));
        numberDialog.show();
        numberDialog.getWindow().setContentView(view);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.778);
        // The dialog height is 29% of the screen, e.g. 1920 × 0.290 = 556.8, truncated to 556 px.
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.290);
        numberDialog.getWindow().setLayout(width, height);
    }

    /**
     * Has three outcomes. Empty text clears the row and closes the dialog. A value above maxScore
     * shows a toast with the title, empties the field and leaves the dialog open. Anything else is
     * copied to the row verbatim. If maxScore were 10, "10" would be stored, since it is not
     * greater, and "10.5" would be rejected.
     */
    void applyScore(final String title, final ButtonNoArrowLayout layout, final double maxScore) {
        if (TextUtils.isEmpty(alertEditText.getText().toString())) {
            layout.setTextContent(alertEditText.getText().toString());
            numberDialog.dismiss();
        } else if (parseDoubleSafe(alertEditText.getText().toString()) > maxScore) {
            // values above the limit are rejected and the input is cleared
            showToast(title);
            alertEditText.setText("");
        } else {
            layout.setTextContent(alertEditText.getText().toString());
            numberDialog.dismiss();
        }
    }

    /**
     * Keeps blankView visible exactly when the grade list is hidden, and swaps the arrow image to
     * match.
     */
    private void toggleGrade() {
        if (!gradeExpanded) {
            gradeList.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
            downArrow.setBackgroundResource(R.drawable.up_arrow);
            gradeExpanded = true;
        } else {
            gradeList.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
            downArrow.setBackgroundResource(R.drawable.down_arrow);
            gradeExpanded = false;
        }
    }


    /**
     * Reads the response stored under "get_case_list" in responseData. Nothing happens
     * when "count" is missing or empty.
     */
    final void showCaseResult() {
        // The count is compared as text. "0" opens the recommendation screen for a result, and any
        // other non-empty count passes the whole case-list map to the result screen.
        HashMap caseList = JsonUtils.getMap(responseData, "get_case_list");
        if (!TextUtils.isEmpty(JsonUtils.getString(caseList, "count"))) {
            if (JsonUtils.getString(caseList, "count").equalsIgnoreCase("0")) {
                openRecommend();
            } else {
                ChooseSchoolResultActivity.start(caseList, this);
            }
        }
    }


    private void openRecommend() {
        Intent intent = new Intent(this, ChooseSchoolRecommendActivity.class);
        // Request code 0 is not inspected on return; onActivityResult looks only at the result
        // code and the data.
        startActivityForResult(intent, 0);
    }

    /**
     * Relies on the earlier checks having put a GPA in (0, 5] into the row. It searches a window
     * of ±0.5 around that GPA, clamped to 0 and 5. For example, GPA 4.8 sends low 4.3 and high
     * "5", and GPA 0.4 sends low "0" and high 0.9.
     */
    private void requestCaseList() {
        showLoading();
        if (responseData == null) {
            responseData = new HashMap();
        }
        // Clearing the map keeps keys from a previous reply from being read as part of the new
        // one.
        responseData.clear();
        ApiRequest request = new ApiRequest(handler, responseData);
        request.setRequestCode(266);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(15));
        params.put("customer_application_city", countryLayout.getTextContent());
        params.put("customer_program", projectLayout.getTextContent());
        if (!TextUtils.isEmpty(gpaLayout.getTextContent())) {
            if (parseDoubleSafe(gpaLayout.getTextContent()) > 0.5) {
                params.put("low_customer_GPA", String.valueOf(Double.parseDouble(gpaLayout.getTextContent()) - 0.5));
            } else {
                params.put("low_customer_GPA", String.valueOf(0));
            }
            if (parseDoubleSafe(gpaLayout.getTextContent()) < 4.5) {
                params.put("high_customer_GPA", String.valueOf(Double.parseDouble(gpaLayout.getTextContent()) + 0.5));
            } else {
                params.put("high_customer_GPA", String.valueOf(5));
            }
        }
        params.put("school_level", schoolLayout.getTextContent());
        // The exams parameter is added only when at least one score is filled. Each filled score
        // adds an object holding its raw text and an exam name, in the order toefl, ielts, gre.
        if (!TextUtils.isEmpty(tofelLayout.getTextContent()) || !TextUtils.isEmpty(yasiLayout.getTextContent()) || !TextUtils.isEmpty(greLayout.getTextContent())) {
            JSONArray examInfoArray = new JSONArray();
            try {
                if (!TextUtils.isEmpty(tofelLayout.getTextContent())) {
                    JSONObject tofelObject = new JSONObject();
                    tofelObject.put("score", tofelLayout.getTextContent());
                    tofelObject.put("name", "toefl");
                    examInfoArray.put(tofelObject);
                }
                if (!TextUtils.isEmpty(yasiLayout.getTextContent())) {
                    JSONObject yasiObject = new JSONObject();
                    yasiObject.put("score", yasiLayout.getTextContent());
                    yasiObject.put("name", "ielts");
                    examInfoArray.put(yasiObject);
                }
                if (!TextUtils.isEmpty(greLayout.getTextContent())) {
                    JSONObject greObject = new JSONObject();
                    greObject.put("score", greLayout.getTextContent());
                    greObject.put("name", "gre");
                    examInfoArray.put(greObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("exams", examInfoArray.toString());
        }
        params.put("customer_current_major_type", majorLayout.getTextContent());
        RequestClient.postAsync(getApplicationContext(),
                "http://api.studyapp.example/case/api/get_case_list/", params, request);
    }


    /**
     * Returns 0 for null, empty or unparseable text, and callers treat 0 as invalid or as the low
     * end of a range.
     */
    public static double parseDoubleSafe(String text) {
        double value = 0;
        if (text != null && text.length() > 0) {
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

}
