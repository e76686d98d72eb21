/*
 * Shows a GPA calculation's results, which arrive as string extras, and offers three exits: back,
 * on to the school-choice input, or back to the main screen. The activity itself is the click
 * listener for all three views.
 */
package com.ralvovan.gpacalculation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.chooseschool.ChooseSchoolInputActivity;

public class GPAResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpa_result);
        bindClickListeners();
        showResults();
    }

    private void showResults() {
        // getExtras() must be non-null, so this screen has to be started with extras, as
        // GradeInputActivity.showResult does.
        String gpaScore = getIntent().getExtras().getString("gpa");
        ((TextView) findViewById(R.id.text_view_gpa)).setText(gpaScore);
        String gpaScale4 = getIntent().getExtras().getString("gpa4");
        ((TextView) findViewById(R.id.text_view_gpa4)).setText(gpaScale4);
        // String.valueOf turns a missing rank into "null%" rather than failing. A rank of "12" is
        // shown as "12%".
        String rankText = new StringBuilder(String.valueOf(getIntent().getExtras().getString("rank"))).append("%").toString();
        ((TextView) findViewById(R.id.text_view_rank)).setText(rankText);
    }

    private void bindClickListeners() {
        findViewById(R.id.view_back).setOnClickListener(this);
        findViewById(R.id.view_test).setOnClickListener(this);
        findViewById(R.id.view_back_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_test:
                startActivity(new Intent(this, ChooseSchoolInputActivity.class));
                // Finishing here means that going back from the school-choice screen skips this
                // result page.
                finish();
                break;
            case R.id.view_back_home:
                App.getInstance().popToMain();
                break;
            case R.id.view_back:
                finish();
                break;
        }
    }
}
