/*
 * Search screen that sends the typed query, shows matching topics, questions and users in three
 * lists, and opens the matching detail screen on tap. onCreate finds the views, binds listeners
 * and creates the handler. The editor listener calls requestSearch, whose request code 220 makes
 * UserSearchHandler call showSearchResults. That method rebuilds the three lists and adapters from
 * searchResponse and then selects a tab through performClick, so onClick decides which lists are
 * visible.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UserSearchActivity extends BaseActivity {

    /**
     * These are the tab headers; onClick swaps their backgrounds to mark the active tab.
     */
    private TextView searchByContentView;
    private TextView searchByPersonView;
    private View cancelButton;

    /**
     * The question and topic lists share the content tab, and the user list has the people tab.
     */
    private ListView questionListView = null;
    private ListView userListView = null;
    private ListView topicListView = null;

    /**
     * Package-visible so UserSearchEditorActionListener can read the query.
     */
    EditText searchInput = null;

    private SearchPersonAdapter userAdapter = null;
    private QuestionResultAdapter questionAdapter = null;
    private TopicAdapter topicAdapter = null;

    /**
     * Result lists are cleared and refilled in place on each search. onItemClick indexes into them
     * by row position, so they must stay in step with the adapters.
     */
    private ArrayList<UserInfo> userResults = new ArrayList<UserInfo>();
    private ArrayList<Question> questionResults = new ArrayList<Question>();
    private ArrayList<TopicInfo> topicResults = new ArrayList<TopicInfo>();
    /**
     * Holds the map handed to each search request; showSearchResults reads search_result from it.
     */
    private HashMap searchResponse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initViews must run before bindListeners, which calls methods on the fields it assigns.
        initViews();
        bindListeners();
        // The handler is created last; it must exist before requestSearch builds an ApiRequest
        // with it.
        initHandler();
    }

    private void bindListeners() {
        searchByContentView.setOnClickListener(this);
        searchByPersonView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        questionListView.setOnItemClickListener(this);
        topicListView.setOnItemClickListener(this);
        userListView.setOnItemClickListener(this);
        findViewById(R.id.view_back).setOnClickListener(this);

        // Keyboard actions on the input go to UserSearchEditorActionListener, which calls
        // requestSearch.
        searchInput.setOnEditorActionListener(new UserSearchEditorActionListener(this));
    }

    private void initViews() {
        searchByContentView = (TextView) findViewById(R.id.search_by_content);
        searchByPersonView = (TextView) findViewById(R.id.search_by_person);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);

        questionListView = (ListView) findViewById(R.id.search_view);
        userListView = (ListView) findViewById(R.id.search_user_view);
        topicListView = (ListView) findViewById(R.id.search_topic_view);
        searchInput = (EditText) findViewById(R.id.input_search);

        setCurrentEditText(searchInput);
    }

    @SuppressLint("HandlerLeak")
	private void initHandler() {
        // handler is inherited from BaseActivity, and UserSearchHandler routes code 220 back to
        // showSearchResults.
        handler = new UserSearchHandler(this);
    }

    protected void showSearchResults() {
        // Results are read from searchResponse at search_result.data, a list of maps each tagged
        // with a type.
        ArrayList<HashMap> items = JsonUtils.toList(JsonUtils.getValue(JsonUtils.toMap(JsonUtils.getValue(
                searchResponse, "search_result")), "data"));

        // When items is null, the lists and adapters keep their previous contents, but a tab is
        // still selected below.
        if (items != null) {
            Iterator<HashMap> it = items.iterator();
            topicResults.clear();
            questionResults.clear();
            userResults.clear();

            while (it.hasNext()) {
                HashMap item = it.next();

                // Null entries and entries without type are skipped, as are types other than
                // topics, questions and users.
                if (item != null && JsonUtils.hasKey(item, "type")) {
                    String type = JsonUtils.getString(item, "type");
                    if ("topics".equals(type)) {
                        // The topic name is top-level, while id, picture and counts come from the
                        // nested detail map.
                        TopicInfo topic = new TopicInfo();
                        topic.setName(JsonUtils.getString(item, "name"));
                        HashMap detail = JsonUtils.toMap(JsonUtils.getValue(item, "detail"));
                        topic.setId(JsonUtils.getString(detail, "topic_id"));
                        topic.setPic(JsonUtils.getString(detail, "topic_pic"));
                        topic.setDiscussCount(JsonUtils.getString(detail, "discuss_count"));
                        topic.setFocusCount(JsonUtils.getString(detail, "focus_count"));

                        topicResults.add(topic);

                    } else if ("questions".equals(type)) {

                        Question question = new Question();
                        // For questions the top-level name becomes the content and search_id
                        // becomes the question id; the answer and focus counts come from detail.
                        question.setContent(JsonUtils.getString(item, "name"));
                        HashMap detail = JsonUtils.toMap(JsonUtils.getValue(item, "detail"));
                        question.setAnswerCount(JsonUtils.getString(detail, "answer_count"));
                        question.setFocusCount(JsonUtils.getString(detail, "focus_count"));
                        question.setQuestionId(JsonUtils.getString(item, "search_id"));

                        questionResults.add(question);
                    } else if ("users".equals(type)) {
                        UserInfo user = new UserInfo();
                        // For users, uid, name and follow_status are top-level, while avatar,
                        // counts and user type come from detail.
                        user.setUid(JsonUtils.getString(item, "uid"));
                        user.setUserName(JsonUtils.getString(item, "name"));
                        user.setFollowCheck(JsonUtils.getString(item, "follow_status"));

                        HashMap detail = JsonUtils.toMap(JsonUtils.getValue(item, "detail"));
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

            // New adapters are built each time over the same list objects and attached to their
            // views.
            topicAdapter = new TopicAdapter(this, topicResults);
            userAdapter = new SearchPersonAdapter(this, userResults);
            questionAdapter = new QuestionResultAdapter(this, questionResults);

            questionListView.setAdapter(questionAdapter);

            topicListView.setAdapter(topicAdapter);
            userListView.setAdapter(userAdapter);
        }

        // Open the people tab only when nothing but users matched
        if (topicResults.size() == 0 && questionResults.size() == 0 && userResults.size() > 0) {
            // performClick runs onClick with the tab view, so the visibility switch lives in one
            // place. For example, 0 topics, 0 questions and 2 users open the people tab, while 1
            // topic and 2 users open the content tab.
            searchByPersonView.performClick();
        } else {
            // All-empty results also land here, on the content tab.
            searchByContentView.performClick();
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
	public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            // Each tab case sets list visibility and swaps the two tab backgrounds, so exactly one
            // header looks selected.
            case R.id.search_by_person:
                userListView.setVisibility(View.VISIBLE);
                topicListView.setVisibility(View.GONE);
                questionListView.setVisibility(View.GONE);

                searchByPersonView.setBackgroundResource(R.drawable.bg_btn_choose);
                searchByContentView.setBackgroundResource(R.drawable.bg_btn_choosebar);

                break;
            case R.id.search_by_content:
                userListView.setVisibility(View.GONE);
                questionListView.setVisibility(View.VISIBLE);
                topicListView.setVisibility(View.VISIBLE);

                searchByContentView.setBackgroundResource(R.drawable.bg_btn_choose);
                searchByPersonView.setBackgroundResource(R.drawable.bg_btn_choosebar);

                break;
            case R.id.view_back:
                finish();
                break;
            case R.id.btn_cancel:
                // This clears the input only; the result lists stay as they are.
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.equals(questionListView)) {
            // Questions are passed whole as a Parcelable under question_entity, so Question must
            // implement Parcelable or the cast throws.
            Intent intent = new Intent(UserSearchActivity.this, QuestionDetailActivity.class);
            intent.putExtra("question_entity", (Parcelable) questionResults.get(position));
            startActivity(intent);
        } else if (parent.equals(topicListView)) {
            // Topics get a fresh TopicInfo carrying only the id and name, sent under text_entity.
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.setId(topicResults.get(position).getTopicId());
            topicInfo.setName(topicResults.get(position).getName());
            Intent intent = new Intent(UserSearchActivity.this, TopicActivity.class);
            intent.putExtra("text_entity", topicInfo);
            startActivity(intent);
        } else if (parent.equals(userListView)) {
            UserActions action = new UserActions(this, userResults.get(position));
            action.openProfile();
        }
    }

    final void requestSearch() {
        showLoading();
        // The map is created on the first search only, and later searches pass the same object.
        if (searchResponse == null) {
            searchResponse = new HashMap();
        }

        ApiRequest request = new ApiRequest(handler, searchResponse);
        // Code 220 is the case UserSearchHandler answers with showSearchResults.
        request.setRequestCode(220);

        HashMap params = new HashMap<String, String>();
        // Sends the trimmed query, so " abc " is sent as "abc" and a query of only spaces as an
        // empty string; limit is fixed at 5.
        params.put("q", searchInput.getText().toString().trim());
        params.put("limit", "5");

        RequestClient.postAsync(getApplicationContext(), "http://api.studyabroad.example/search/api/search/", params, request);
    }
}
