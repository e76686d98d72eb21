/*
 * Lets the user type a new topic name while showing up to five matching existing topics as
 * suggestions. CreateTopicTextWatcher reacts to typing, and searchTopics posts the trimmed input
 * with code 220. CreateTopicHandler gets the reply, and handleSearchResult then refills the
 * suggestion list from searchResponse. Tapping a suggestion copies it into the input, and submit
 * returns the current text to the caller as "new_topic" with RESULT_OK.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.TopicNameAdapter;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 创建话题
public class CreateTopicActivity extends BaseActivity {

    EditText inputEdit = null;
    TextView submitView = null;

    private ListView searchList = null;
    /**
     * Backs the suggestion adapter; onItemClick indexes into it, so it must hold the same items,
     * in the same order, as the list on screen.
     */
    private ArrayList topicNames = new ArrayList();
    /**
     * Created on the first search and reused, so the handler reads each reply from the same map.
     */
    private HashMap searchResponse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_create_tag);
        this.findViews();
        this.bindListeners();
        this.initHandler();
    }

    /**
     * 注册监听事件
     */
    private void bindListeners() {
        this.inputEdit.addTextChangedListener(new CreateTopicTextWatcher(this));
        this.searchList.setOnItemClickListener(this);
        this.findViewById(R.id.view_back).setOnClickListener(this);
        this.submitView.setOnClickListener(this);
        this.setCurrentEditText(inputEdit);
    }

    // 获取视图引用
    private void findViews() {
        this.inputEdit = (EditText) this
                .findViewById(R.id.input_topic_edit_text);
        this.submitView = (TextView) this
                .findViewById(R.id.text_view_submit);
        this.searchList = (ListView) this.findViewById(R.id.search_view);
    }


    @SuppressLint("HandlerLeak")
    private void initHandler() {
        this.handler = new CreateTopicHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                this.finish();
                break;
            case R.id.text_view_submit:
                Intent data = new Intent(this, ChooseTagActivity.class);
                // The text is returned as typed, without trimming and possibly empty;
                // ChooseTagActivity ignores an empty value.
                data.putExtra("new_topic", this.inputEdit.getText().toString());
                this.setResult(Activity.RESULT_OK, data);
                this.finish();
                break;
            default:
                break;
        }
    }

    // 按输入内容搜索话题
    final void searchTopics() {
        if (searchResponse == null) {
            searchResponse = new HashMap();
        }
        ApiRequest ar = new ApiRequest(handler, searchResponse);
        ar.setRequestCode(220);
        // 设置请求地址
        String url = "http://api.ralvovan.com/search/api/search/";
        HashMap parameters = new HashMap();
        // The query is trimmed, the results are limited to 5 and the search is restricted to
        // topics.
        parameters.put("q", this.inputEdit.getText().toString().trim());
        parameters.put("limit", "5");
        parameters.put("type", "topics");
        // 异步执行接口调用
        RequestClient.postAsync(this.getApplicationContext(), url, parameters, ar);
    }

    // 显示搜索结果
    protected void handleSearchResult() {
        // Reads search_result.data; if the data list is missing, the previous suggestions and
        // adapter stay as they were.
        HashMap response = JsonUtils.toMap(JsonUtils.getValue(searchResponse, "search_result"));
        List datas = JsonUtils.toList(JsonUtils.getValue(response, "data"));
        if (datas != null) {
            this.topicNames.clear();
            for (Object data : datas) {
                if (data != null) {
                    HashMap item = (HashMap) data;
                    // An item is kept only when its type is exactly "topics", so other kinds of
                    // result are skipped even if the server returns them.
                    if (JsonUtils.hasKey(item, "type") && "topics".equals(JsonUtils.getString(item, "type"))) {
                        this.topicNames.add(JsonUtils.getString(item, "name"));
                    }
                }
            }
            if (this.topicNames.size() > 0) {
                this.searchList.setAdapter(new TopicNameAdapter(this.getApplicationContext(), this.topicNames));
            } else {
                // nothing found: no earlier suggestion stays to be tapped
                this.searchList.setAdapter(null);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position is used as an index into topicNames, which holds the same order that was given
        // to TopicNameAdapter.
        this.inputEdit.setText((CharSequence) this.topicNames.get(position));
    }

}
