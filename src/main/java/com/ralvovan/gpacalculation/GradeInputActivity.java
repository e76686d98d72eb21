/*
 * Collects a score and a credit for each course in a list, computes two credit-weighted averages
 * and posts the first to the server to get a ranking before opening the result screen. The adapter
 * shows a header row, one editable row per GradeEntry and a trailing add row, and each editable
 * row's watchers write typed values back into its entry. calculateGpa validates the input, stores
 * both formatted results in fields and calls submitGpa, and ResultHandler later calls showResult
 * with the returned ranking.
 */
package com.ralvovan.gpacalculation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class GradeInputActivity extends BaseActivity {
    
    private ListView listView = null;
    /**
     * Number of editable rows. It must equal rows.size(), because the adapter derives its count
     * and positions from it while getView reads rows.get(position - 1).
     */
    private int rowCount = 3;
    private GradeAdapter adapter = null;
    private ArrayList rows = null;
    private String gpaResult = null;
    private String gpa4Result = null;
    
    /**
     * ResultHandler reads the server's reply from this map.
     */
    HashMap responseData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpa_input);
        initListView();
        // The handler must exist before any submit, since submitGpa passes it to ApiRequest.
        initHandler();
        // rows is filled with rowCount empty entries before the adapter is attached, because
        // getView reads from it.
        rows = new ArrayList();
        for (int i = 0; i < rowCount; i++) {
            GradeEntry grade = new GradeEntry();
            rows.add(grade);
        }
        adapter = new GradeAdapter();
        listView.setAdapter(adapter);
        findViewById(R.id.view_help).setOnClickListener(this);
        findViewById(R.id.view_back).setOnClickListener(this);
        findViewById(R.id.btn_calculation).setOnClickListener(this);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.list_view);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        this.handler = new ResultHandler(this);
    }

    /**
     * placement is the ranking string from the server. It travels as the "rank" extra, which
     * GPAResultActivity shows with a percent sign.
     */
    void showResult(String placement) {
        Intent intent = new Intent(this, GPAResultActivity.class);
        intent.putExtra("gpa", gpaResult);
        intent.putExtra("gpa4", gpa4Result);
        intent.putExtra("rank", placement);
        startActivity(intent);
    }

    public void onClick(View view) {
        GradeEntry grade;
        switch (view.getId()) {
            case R.id.view_help:
                showHelpDialog();
                break;
            case R.id.btn_calculation:
                calculateGpa();
                break;
            case R.id.view_back:
                finish();
                break;
            case R.id.view_add:
                // The add row appends one empty entry and raises rowCount by one, so both counts
                // stay equal.
                rowCount++;
                adapter.notifyDataSetChanged();
                // 添加一行成绩
                grade = new GradeEntry();
                rows.add(grade);
                break;
        }
    }

    /**
     * Only rows with both a nonzero credit and a nonzero score count. Example: (90, 3 credits) and
     * (70, 1 credit) give weightedScore 340, weightedGpa4 3*4 + 1*2 = 14 and totalCredits 4. So
     * gpaResult is 4*340/400 = "3.40" and gpa4Result is 14/4 = "3.50".
     */
    private void calculateGpa() {
        // validateInput passes only if at least one row meets the same nonzero test the loop uses,
        // so totalCredits is positive when the divisions run.
        if (validateInput()) {
            float totalCredits = 0.0F;
            float weightedScore = 0.0F;
            float weightedGpa4 = 0.0F;
            for (GradeEntry grade : (ArrayList<GradeEntry>) rows) {
                if (grade.credit != 0.0F && grade.score != 0.0F) {
                    weightedScore += grade.credit * grade.score;
                    weightedGpa4 += grade.credit * grade.gradePoint();
                    totalCredits += grade.credit;
                }
            }
            // "##0.00" always prints two decimals and at least one integer digit, so 3.4 becomes
            // "3.40".
            DecimalFormat df = new DecimalFormat("##0.00");
            gpaResult = df.format(4 * weightedScore / (100 * totalCredits));
            gpa4Result = df.format(weightedGpa4 / totalCredits);
            submitGpa();
        }
    }

    /**
     * Returns true at the first usable row. With none, it shows the input tip and returns false,
     * so no calculation or request runs.
     */
    private boolean validateInput() {
        for (GradeEntry entry : (ArrayList<GradeEntry>) rows) {
            if (entry.credit != 0.0F && entry.score != 0.0F) {
                return true;
            }
        }
        showToast(R.string.gpa_input_tip);
        return false;
    }

    /**
     * The dialog is shown first, and its window content is then replaced by a layout showing the
     * GPA rule image.
     */
    private void showHelpDialog() {
        Dialog dialog = JsonUtils.createDialog(this);
        dialog.show();
        View dialogView = View.inflate(this, R.layout.dialog_gpa_rule, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.image_view);
        imageView.setBackgroundResource(R.drawable.gpa_rule);
        dialog.getWindow().setContentView(dialogView);
    }

    /**
     * Shows the loading indicator, then posts only gpaResult; the 4-point result stays in its
     * field for showResult. The response map is created once and reused on later submits.
     */
    private void submitGpa() {
        showLoading();
        if (responseData == null) {
            responseData = new HashMap();
        }
        ApiRequest apiRequest = new ApiRequest(handler, responseData);
        // ResultHandler matches this code to open the result screen.
        apiRequest.setRequestCode(272);
        HashMap params = new HashMap();
        params.put("gpa", gpaResult);
        String url = "http://api.app.example/case/" + "api/get_gpa_counter/";
        RequestClient.postSignedAsync(getApplicationContext(), url, params, apiRequest);
    }

    /**
     * Position 0 is the header, positions 1 to rowCount are entries and rowCount + 1 is the add
     * row. With rowCount 3, getCount is 5 and position 4 is the add row.
     */
    class GradeAdapter extends BaseAdapter {
        final int VIEW_TYPE_HEAD = 0;
        final int VIEW_TYPE_ADD = 1;
        final int VIEW_TYPE_ITEM = 2;

        public int getCount() {
            return rowCount + 2;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return 3;
        }

        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_HEAD;
            }
            return position == rowCount + 1 ? VIEW_TYPE_ADD : VIEW_TYPE_ITEM;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Header and add rows are inflated anew on each call. Only entry rows reuse
            // convertView, through the holder tag.
            if (getItemViewType(position) == VIEW_TYPE_HEAD) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_gpa_input_head, null);
            } else if (getItemViewType(position) == VIEW_TYPE_ADD) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_gpa_input_add, null);
                convertView.setOnClickListener(GradeInputActivity.this);
            } else {
                GradeRowHolder holder;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item_gpa_input_main, null);
                    holder = new GradeRowHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
                    holder.scoreInput = (EditText) convertView.findViewById(R.id.edit_text_1);
                    holder.creditInput = (EditText) convertView.findViewById(R.id.edit_text_2);
                    holder.scoreWatcher = new ScoreTextWatcher(this, null);
                    holder.creditWatcher = new CreditTextWatcher(this, null);
                    holder.scoreInput.addTextChangedListener(holder.scoreWatcher);
                    holder.creditInput.addTextChangedListener(holder.creditWatcher);
                    convertView.setTag(holder);
                } else {
                    holder = (GradeRowHolder) convertView.getTag();
                }
                holder.titleView.setText(String.valueOf(position));
                GradeEntry entry = (GradeEntry) rows.get(position - 1);
                // The row's one watcher pair writes into the entry it now shows.
                holder.scoreWatcher.entry = entry;
                holder.creditWatcher.entry = entry;
                // A zero, which is the entry's starting value, shows as an empty field. A recycled
                // view is reset either way, so it never keeps another entry's text.
                if (entry.score == 0.0F) {
                    holder.scoreInput.setText("");
                } else {
                    holder.scoreInput.setText(String.valueOf(entry.score));
                }
                if (entry.credit == 0.0F) {
                    holder.creditInput.setText("");
                } else {
                    holder.creditInput.setText(String.valueOf(entry.credit));
                }
            }
            return convertView;
        }

        /**
         * Holds a row's views and its watcher pair, so a recycled view can be bound to another
         * entry without adding new listeners.
         */
        class GradeRowHolder {
            TextView titleView = null;
            EditText scoreInput = null;
            EditText creditInput = null;
            ScoreTextWatcher scoreWatcher = null;
            CreditTextWatcher creditWatcher = null;
        }
    }
    
    /**
     * One course row as typed. A zero in either field leaves the row out of both averages.
     */
    class GradeEntry {
        float score = 0.0F;
        float credit = 0.0F;

        /**
         * Maps a score to a 4-point step using strict thresholds. 90 or 89.5 gives 4, 80 gives 3,
         * 70 gives 2, 60 gives 1, and 59 or below gives 0.
         */
        public float gradePoint() {
            if (score > 89.0F)
                return 4.0F;
            if (score > 79.0F)
                return 3.0F;
            if (score > 69.0F)
                return 2.0F;
            if (score > 59.0F)
                return 1.0F;
            return 0.0F;
        }
    }
}
