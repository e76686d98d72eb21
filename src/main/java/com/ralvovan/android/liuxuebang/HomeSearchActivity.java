/*
 * Search screen that switches between a keyword-history panel and a results panel. onCreate finds
 * the views, wires the listeners and the handler, then opens on history loaded from UserSession.
 * doSearch posts the trimmed query together with a result map that handleSearchResult later reads,
 * splitting the returned data into topic, question and user lists, each bound to its own ListView.
 * The four tab buttons only change which lists are visible and which tab is highlighted, so
 * switching tabs reuses the last results without a new request. History keywords are kept in
 * historyKeywords and persisted as one comma-joined string under a single session key.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.QuestionResultAdapter;
import com.ralvovan.adapter.SearchPersonAdapter;
import com.ralvovan.adapter.TopicAdapter;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;
import com.ralvovan.session.UserSession;
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeSearchActivity extends BaseActivity {
    //顶部按钮

    //清空输入按钮
    private View btnCancel;
    //全部按钮
    private TextView searchByAllView = null;
    //问题按钮
    private TextView searchByQuestionView = null;
    //话题按钮
    private TextView searchByTopicView = null;
    //人按钮
    private TextView searchByPersonView = null;

    //问题列表
    private ListView questionListView = null;
    //人列表
    private ListView userListView = null;
    //话题列表
    private ListView topicListView = null;

    //搜索输入框
    EditText searchInput = null;

    /**
     * Adapters are rebuilt on every non-null result set in handleSearchResult; the three lists
     * below are their backing data, and item clicks index into them by position.
     */
    private SearchPersonAdapter userAdapter = null;
    private QuestionResultAdapter questionAdapter = null;
    private TopicAdapter topicAdapter = null;
    private ArrayList userResults = new ArrayList();
    private ArrayList questionResults = new ArrayList();
    private ArrayList topicResults = new ArrayList();
    //搜索结果
    private HashMap searchResultParams = null;
    //搜索结果布局
    private View resultLayout = null;
    //关键字历史布局
    private View keywordLayout = null;
    //历史记录列表
    private ListView historyListView = null;
    // 清除按钮
    private View clearHistoryButton = null;
    /**
     * Wraps the clear-history control; showHistory hides it whenever the history list is empty.
     */
    private View clearLayout = null;
    //无数据图层
    private View noDataView = null;
    //历史记录关键字
    ArrayList historyKeywords = null;
    /**
     * 为true时，在历史记录界面返回会回到搜索结果
     */
    boolean showingResults = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListeners dereferences the fields that initViews fills, so calling it first would
        // throw a NullPointerException; the screen then opens on the history panel.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        initViews();
        setListeners();
        initHandler();
        showHistory();
    }

    private void setListeners() {
        searchByAllView.setOnClickListener(this);
        searchByQuestionView.setOnClickListener(this);
        searchByTopicView.setOnClickListener(this);
        searchByPersonView.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        questionListView.setOnItemClickListener(this);
        topicListView.setOnItemClickListener(this);
        userListView.setOnItemClickListener(this);
        // History rows get their own listener object, because the activity's onItemClick only
        // handles the three result lists.
        historyListView.setOnItemClickListener(new HomeSearchItemClickListener(this));
        findViewById(R.id.view_back).setOnClickListener(this);
        searchInput.setOnEditorActionListener(new HomeSearchEditorActionListener(this));
        searchInput.setOnFocusChangeListener(new HomeSearchFocusListener(this));
        searchInput.setOnClickListener(this);
        findViewById(R.id.hot_topic).setOnClickListener(this);
        findViewById(R.id.school_rank).setOnClickListener(this);
        findViewById(R.id.find_counselor).setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
    }

    private void initViews() {
        btnCancel = findViewById(R.id.btn_cancel);
        searchByAllView = (TextView) findViewById(R.id.search_by_all);
        searchByQuestionView = (TextView) findViewById(R.id.search_by_question);
        searchByTopicView = (TextView) findViewById(R.id.search_by_topic);
        searchByPersonView = (TextView) findViewById(R.id.search_by_person);
        questionListView = (ListView) findViewById(R.id.search_question_view);
        userListView = (ListView) findViewById(R.id.search_user_view);
        topicListView = (ListView) findViewById(R.id.search_topic_view);
        searchInput = (EditText) findViewById(R.id.input_search);
        setCurrentEditText(searchInput);
        resultLayout = findViewById(R.id.data_result_layout);
        keywordLayout = findViewById(R.id.display_key_word_layout);
        clearHistoryButton = findViewById(R.id.clear_history_btn);
        historyListView = (ListView) findViewById(R.id.history_list_view);
        clearLayout = findViewById(R.id.clear_layout);
        noDataView = findViewById(R.id.no_data);
    }

    /**
     * 显示历史记录
     */
    final void showHistory() {
        resultLayout.setVisibility(View.GONE);
        keywordLayout.setVisibility(View.VISIBLE);
        // History is reloaded from the session every time, so the panel shows what saveHistory
        // last wrote, not unsaved in-memory additions; a null cache gives an empty list, and "a,b"
        // becomes the two rows a and b.
        String cache = UserSession.getString("search_key_word_cache");
        if (historyKeywords == null) {
            historyKeywords = new ArrayList();
        }
        historyKeywords.clear();
        if (cache != null) {
            String[] keywords = cache.split(",");
            for (String keyword : keywords)
                historyKeywords.add(keyword);
        }
        // The clear control appears only when there is at least one keyword.
        if (historyKeywords.size() == 0) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
        // A new ArrayAdapter over the same list is set on each call instead of notifying the old
        // one.
        historyListView.setAdapter(new ArrayAdapter(this, R.layout.history_list_item, R.id.history_list_item_text_view, historyKeywords));
    }

    /**
     * 显示搜索结果
     */
    final void showResultLayout() {
        resultLayout.setVisibility(View.VISIBLE);
        keywordLayout.setVisibility(View.GONE);
        hideKeyboard(searchInput);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new HomeSearchHandler(this);
    }

    protected void handleSearchResult() {
        // Reads searchResultParams → "search_result" → "data"; when data is null the three lists
        // are not cleared, so the previous results stay on screen.
        ArrayList data = JsonUtils.toList(JsonUtils.getValue(JsonUtils.toMap(JsonUtils.getValue(searchResultParams, "search_result")), "data"));
        if (data != null) {
            topicResults.clear();
            questionResults.clear();
            userResults.clear();
            for (Object obj : data) {
                // Each item is cast to HashMap; items without a "type" key, or with a type other
                // than topics, questions or users, are skipped.
                HashMap map = (HashMap) obj;
                if (map != null) {
                    if (JsonUtils.hasKey(map, "type")) {
                        String type = JsonUtils.getString(map, "type");
                        if ("topics".equals(type)) {
                            TopicInfo topic = new TopicInfo();
                            topic.setName(JsonUtils.getString(map, "name"));
                            HashMap detail = JsonUtils.toMap(JsonUtils.getValue(map, "detail"));
                            // Topic id, picture and counts come from the nested "detail" map,
                            // while the display name is on the item itself.
                            topic.setId(JsonUtils.getString(detail, "topic_id"));
                            topic.setPic(JsonUtils.getString(detail, "topic_pic"));
                            topic.setDiscussCount(JsonUtils.getString(detail, "discuss_count"));
                            topic.setFocusCount(JsonUtils.getString(detail, "focus_count"));
                            topicResults.add(topic);
                        } else if ("questions".equals(type)) {
                            Question question = new Question();
                            question.setContent(JsonUtils.getString(map, "name"));
                            HashMap detail = JsonUtils.toMap(JsonUtils.getValue(map, "detail"));
                            question.setAnswerCount(JsonUtils.getString(detail, "answer_count"));
                            question.setFocusCount(JsonUtils.getString(detail, "focus_count"));
                            // The question id is read from the item's top-level "search_id", not
                            // from detail.
                            question.setQuestionId(JsonUtils.getString(map, "search_id"));
                            questionResults.add(question);
                        } else if ("users".equals(type)) {
                            UserInfo user = new UserInfo();
                            // uid, name and follow_status are top-level keys; avatar and counts
                            // are inside detail.
                            user.setUid(JsonUtils.getString(map, "uid"));
                            user.setUserName(JsonUtils.getString(map, "name"));
                            user.setFollowCheck(JsonUtils.getString(map, "follow_status"));
                            HashMap detail = JsonUtils.toMap(JsonUtils.getValue(map, "detail"));
                            user.setAvatarFile(JsonUtils.getString(detail, "avatar_file"));
                            user.setFansCount(JsonUtils.getString(detail, "fans_count"));
                            user.setViewsCount(JsonUtils.getString(detail, "views_count"));
                            user.setAgreeCount(JsonUtils.getString(detail, "agree_count"));
                            user.setAnswerCount(JsonUtils.getString(detail, "answer_count"));
                            user.setUserType(JsonUtils.getString(detail, "user_type"));
                            userResults.add(user);
                        }
                    }
                }
            }
            // Fresh adapters are created over the refilled lists for each non-null result.
            topicAdapter = new TopicAdapter(this, topicResults);
            userAdapter = new SearchPersonAdapter(this, userResults);
            questionAdapter = new QuestionResultAdapter(this, questionResults);
            questionListView.setAdapter(questionAdapter);
            topicListView.setAdapter(topicAdapter);
            userListView.setAdapter(userAdapter);
        }
        // Runs even when data is null: it resets the tab to All and recomputes the no-data overlay
        // from whatever the lists currently hold.
        searchByAllView.performClick();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.input_search:
                // Tapping the input while history covers existing results switches back to them;
                // otherwise it refreshes and shows the history panel.
                if (keywordLayout.getVisibility() == View.VISIBLE && showingResults) {
                    showResultLayout();
                    hideKeyboard(searchInput);
                } else {
                    showHistory();
                }
                break;
            case R.id.btn_cancel:
                searchInput.setText("");
                break;

            // Each tab case shows only its own lists and highlights its button with bg_btn_choose
            // while the rest get bg_btn_choosebar; noDataView shows only if every visible list is
            // empty, so under All it needs all three lists empty.
            case R.id.search_by_all:
                userListView.setVisibility(View.VISIBLE);
                questionListView.setVisibility(View.VISIBLE);
                topicListView.setVisibility(View.VISIBLE);
                searchByAllView.setBackgroundResource(R.drawable.bg_btn_choose);
                searchByQuestionView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                searchByTopicView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                searchByPersonView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                if(userResults.isEmpty() && questionResults.isEmpty() && topicResults.isEmpty()){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                break;
            case R.id.search_by_question:
                userListView.setVisibility(View.GONE);
                questionListView.setVisibility(View.VISIBLE);
                topicListView.setVisibility(View.GONE);
                searchByAllView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                searchByQuestionView.setBackgroundResource(R.drawable.bg_btn_choose);
                searchByTopicView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                searchByPersonView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                if(questionResults.isEmpty()){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                break;
            case R.id.search_by_topic:
                userListView.setVisibility(View.GONE);
                questionListView.setVisibility(View.GONE);
                topicListView.setVisibility(View.VISIBLE);
                searchByAllView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                searchByQuestionView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                searchByTopicView.setBackgroundResource(R.drawable.bg_btn_choose);
                searchByPersonView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                if(topicResults.isEmpty()){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                break;
            case R.id.search_by_person:
                userListView.setVisibility(View.VISIBLE);
                questionListView.setVisibility(View.GONE);
                topicListView.setVisibility(View.GONE);
                searchByAllView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                searchByQuestionView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                searchByTopicView.setBackgroundResource(R.drawable.bg_btn_choosebar);
                searchByPersonView.setBackgroundResource(R.drawable.bg_btn_choose);
                if(userResults.isEmpty()){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                break;
            case R.id.find_counselor:
            case R.id.school_rank:
            case R.id.hot_topic:
                // These shortcuts use their own label as the query, so each view must be a
                // TextView; tapping one copies its text into the input and starts a search.
                searchInput.setText(((TextView) v).getText());
                doSearch();
                break;
            case R.id.clear_history_btn:
                clearHistory();
                break;
            case R.id.view_back:
                handleBack();
                break;
            default:
                break;
        }
    }

    private void clearHistory() {
        // Empties the in-memory list, makes saveHistory store null, and redraws the panel from
        // that stored state.
        historyKeywords.clear();
        saveHistory();
        showHistory();
    }

    final void saveHistory() {
        // Joins keywords with commas and no trailing comma, so [toefl, visa] becomes "toefl,visa";
        // an empty or null list stores null, which showHistory reads as no history.
        if (historyKeywords != null && !historyKeywords.isEmpty()) {
            StringBuffer keywords = new StringBuffer();
            for (int i = 0; i < historyKeywords.size() - 1; i++) {
                keywords.append((String) historyKeywords.get(i) + ",");
            }
            keywords.append((String) historyKeywords.get(historyKeywords.size() - 1));
            UserSession.putString("search_key_word_cache", keywords.toString());
        } else {
            UserSession.putString("search_key_word_cache", null);
        }
    }

    /**
     * 添加搜索历史记录
     */
    void addHistoryKeyword(String text) {
        // Compares the trimmed text with each stored keyword and returns on a match, so duplicates
        // are not added; a new keyword goes to index 0 so the newest shows first. Nothing is
        // persisted here, so saveHistory must be called to keep it.
        if (historyKeywords != null) {
            for (Object obj : historyKeywords) {
                if (((String) obj).equals(text.trim()))
                    return;
            }
            historyKeywords.add(0, text.trim());
        } else {
            historyKeywords = new ArrayList();
            historyKeywords.add(0, text.trim());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is matched against each result list, and position indexes that list's backing
        // data directly.
        if (parent.equals(questionListView)) {
            Intent intent = new Intent(this, QuestionDetailActivity.class);
            // The stored Question is cast to Parcelable so it can travel in the intent.
            intent.putExtra("question_entity", (Parcelable) questionResults.get(position));
            startActivity(intent);
        } else if (parent.equals(topicListView)) {
            // Only id and name are copied into a new TopicInfo for the topic screen.
            TopicInfo data = new TopicInfo();
            data.setId(((TopicInfo) topicResults.get(position)).getTopicId());
            data.setName(((TopicInfo) topicResults.get(position)).getName());
            Intent intent = new Intent(this, TopicActivity.class);
            intent.putExtra("text_entity", data);
            startActivity(intent);
        } else if (parent.equals(userListView)) {
            UserActions userActions = new UserActions(this, (UserInfo) userResults.get(position));
            userActions.openProfile();
        }
    }

    /**
     * 异步请求搜索结果
     */
    final void doSearch() {
        // The query is trimmed and capped at 5 results per request; the response goes to the
        // handler created in initHandler.
        showLoading();
        if (searchResultParams == null) {
            searchResultParams = new HashMap();
        }
        ApiRequest apiRequest = new ApiRequest(handler, searchResultParams);
        apiRequest.setRequestCode(220);
        HashMap params = new HashMap();
        params.put("q", searchInput.getText().toString().trim());
        params.put("limit", "5");
        RequestClient.postAsync(getApplicationContext(), "http://api.campus-app.example/search/api/search/", params, apiRequest);
    }

    private void handleBack() {
        // Back while history covers existing results returns to those results; otherwise the
        // activity finishes.
        if (keywordLayout.getVisibility() == View.VISIBLE && showingResults) {
            showResultLayout();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Back is always consumed so that it goes through handleBack instead of the default
        // finish; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyUp(keyCode, event);
        }
        return isConsumed;
    }

}
