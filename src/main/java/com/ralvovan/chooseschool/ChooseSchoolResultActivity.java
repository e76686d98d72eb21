/*
 * Receives the case-list reply as a HashMap extra put there by start. Each entry of its "result"
 * list becomes an ItemDetail, and the items are shown through SchoolResultAdapter. The back view
 * closes the screen.
 */
package com.ralvovan.chooseschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralvovan.adapter.SchoolResultAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.ItemDetail;
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 择校结果：列出与输入条件相似的录取案例
 */
public class ChooseSchoolResultActivity extends BaseActivity {

    private ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school_result);
        listView = (ListView) findViewById(R.id.list_view);
        findViewById(R.id.view_back).setOnClickListener(this);
        // The extra must be the HashMap put under "case_list" by start; other intents give null
        // here.
        showResult((HashMap) getIntent().getSerializableExtra("case_list"));
    }

    /**
     * 每个案例一行：录取院校、申请项目和 GPA、国内院校、国内专业、录取专业、案例详情
     */
    private void showResult(HashMap caseList) {
        ArrayList items = new ArrayList();
        ArrayList results = JsonUtils.getList(caseList, "result");
        // A reply without a "result" list gives an empty adapter instead of an error.
        if (results != null) {
            for (Object object : results) {
                HashMap map = (HashMap) object;
                ItemDetail item = new ItemDetail();
                item.setOfferSchool(JsonUtils.getString(map, "chinese_name"));
                item.setProject(JsonUtils.getString(map, "project"));
                ArrayList educationList = JsonUtils.getList(map, "educ_data");
                // Only the first education entry is used. Its presence also changes the project
                // text, which is set again with the GPA appended.
                if (educationList != null && !educationList.isEmpty()) {
                    HashMap education = (HashMap) educationList.get(0);
                    item.setHomeSchool(JsonUtils.getString(education, "school"));
                    item.setHomeMajor(JsonUtils.getString(education, "major"));
                    // This overwrites the project set above. For example, project "MS" with gpa
                    // "3.5" gives "MS  GPA 3.5", with two spaces before GPA.
                    item.setProject(JsonUtils.getString(map, "project") + "  GPA " + JsonUtils.getString(education, "gpa"));
                }
                item.setOfferMajor(JsonUtils.getString(map, "major"));
                item.setDetail(JsonUtils.getString(map, "xiangqing"));
                items.add(item);
            }
        }
        listView.setAdapter(new SchoolResultAdapter(this, items));
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so BaseActivity's own click handling still applies to this
        // view.
        super.onClick(v);
        if (v.getId() == R.id.view_back) {
            finish();
        }
    }

    /**
     * @param caseList get_case_list 的回复内容（result 为案例列表）
     */
    public static void start(HashMap caseList, Activity activity) {
        // HashMap is Serializable, so it can be put into the intent as one extra; the values it
        // contains must be serializable too.
        Intent intent = new Intent(activity, ChooseSchoolResultActivity.class);
        intent.putExtra("case_list", caseList);
        activity.startActivity(intent);
    }
}
