/*
 * Hosts three follow lists (friends, followed questions and followed topics) as fragments swapped
 * into one container by tab buttons. A tab click recolours the tab backgrounds, swaps the
 * fragment, resets page to 1 and loads that tab's list. A load starts a cache thread when the user
 * has a cached entry, and it posts to the server either way. The three handle methods turn a reply
 * into model objects and pass them to fragments[0], [1] or [2] through onDataReceived. The
 * fragments share this activity's handler, and sendFragmentMessage posts message 197 carrying the
 * page and a fragment name.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.base.BaseFragment;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.TopicInfo;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.fragment.FollowByFriendFragment;
import com.ralvovan.fragment.FollowByQuestionFragment;
import com.ralvovan.fragment.FollowByTopicFragment;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFollowActivity extends BaseActivity {

    private TextView friendsTab;

    private TextView advisorTab;

    private TextView questionTab;

    private TextView topicTab;

    private BaseFragment currentFragment = null;

    private FrameLayout fragmentContainer;

    /**
     * Index 0 is friends, 1 is questions and 2 is topics. The tab methods and the handle methods
     * depend on this order.
     */
    BaseFragment[] fragments = null;

    /**
     * Shared by all three loads and sent in message 197. Each tab that loads resets it to 1.
     */
    int page = 1;

    private int initialPage = 1;

    private ArrayList questionList = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 14 only prompts the question fragment through the handler. Its list is not reloaded
        // here.
        if (resultCode == RESULT_OK && requestCode == 14) {
            sendFragmentMessage("FollowByQuestionFragment");

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        bindViews();
        setListeners();
        initHandler();

        fragmentContainer.removeAllViews();
        // Built after initHandler, so each fragment receives the handler that has just been
        // created.
        fragments = new BaseFragment[] {
                new FollowByFriendFragment(handler), new FollowByQuestionFragment(handler),
                new FollowByTopicFragment(handler)
        };
        // performClick goes through onClick, so the friends tab is selected and loaded when the
        // screen opens.
        this.findViewById(R.id.follow_by_friends).performClick();
    }

    private void setListeners() {
        friendsTab.setOnClickListener(this);
        advisorTab.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        topicTab.setOnClickListener(this);
        this.findViewById(R.id.view_back).setOnClickListener(this);
    }

    private void bindViews() {
        this.friendsTab = (TextView) this.findViewById(R.id.follow_by_friends);
        this.advisorTab = (TextView) this.findViewById(R.id.follow_by_advisor);
        this.questionTab = (TextView) this.findViewById(R.id.follow_by_question);
        this.topicTab = (TextView) this.findViewById(R.id.follow_by_topic);
        fragmentContainer = (FrameLayout) this.findViewById(R.id.frame_container);
    }

    private void switchFragment(BaseFragment fragment) {

        // A null argument falls back to the friends fragment.
        if (fragment == null) {
            fragment = fragments[0];
        }

        if (!fragment.equals(currentFragment)) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.frame_container, fragment);
            trans.commit();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.follow_by_friends:
                selectFriendsTab();
                break;
            case R.id.follow_by_advisor:
                selectAdvisorTab();
                break;

            case R.id.follow_by_question:
                selectQuestionTab();
                break;

            case R.id.follow_by_topic:
                selectTopicTab();
                break;
            case R.id.view_back:
                finish();
                break;
        }
    }

    private void selectTopicTab() {
        this.questionTab.setBackgroundResource(R.drawable.bg_btn_choosebar);
        this.topicTab.setBackgroundResource(R.drawable.bg_btn_choose);
        this.friendsTab.setBackgroundResource(R.drawable.bg_btn_choosebar);
        // The fragment is swapped before the load starts, so the reply reaches a fragment that is
        // already attached.
        switchFragment(fragments[2]);
        page = 1;
        loadTopics(true);
    }

    private void selectQuestionTab() {
        questionTab.setBackgroundResource(R.drawable.bg_btn_choose);
        this.topicTab.setBackgroundResource(R.drawable.bg_btn_choosebar);
        this.friendsTab.setBackgroundResource(R.drawable.bg_btn_choosebar);
        switchFragment(fragments[1]);
        page = 1;
        loadQuestions(true);
    }

    private void selectAdvisorTab() {
        this.friendsTab.setBackgroundResource(R.drawable.bg_btn_choosebar);
        advisorTab.setBackgroundResource(R.drawable.bg_btn_choose);
        questionTab.setBackgroundResource(R.drawable.bg_btn_choosebar);
        this.topicTab.setBackgroundResource(R.drawable.bg_btn_choosebar);
        // Shows the question fragment and starts no load, so it displays whatever that fragment
        // already holds.
        switchFragment(fragments[1]);
    }

    private void selectFriendsTab() {
        this.friendsTab.setBackgroundResource(R.drawable.bg_btn_choose);
        questionTab.setBackgroundResource(R.drawable.bg_btn_choosebar);
        this.topicTab.setBackgroundResource(R.drawable.bg_btn_choosebar);
        switchFragment(fragments[0]);
        page = 1;
        loadFriends(true);
    }

    @SuppressLint ("HandlerLeak")
    private void initHandler() {
        handler = new MyFollowHandler(this);
    }

    void loadFriends(boolean inCache) {
        showLoading();
        ApiRequest request = new ApiRequest(handler);
        request.setRequestCode(228);
        // The cache key includes the uid, so each account has its own entry. The check below uses
        // the same key.
        request.setCacheKey("my_friend_cache" + UserSession.getUserInfo().getUid());
        request.setApiName("get_user_friends");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));

        // 缓存处理
        if (inCache && UserSession.getString("my_friend_cache" + UserSession.getUserInfo().getUid()) != null) {
            new MyFriendCacheThread(this, request).start();

        }
        RequestClient.postAsync(getApplicationContext(), "https://api.service.example/follow/api/get_user_friends/",
                params, request);
    }

    void loadQuestions(boolean inCache) {
        showLoading();
        ApiRequest request = new ApiRequest(handler);
        request.setRequestCode(222);
        request.setCacheKey("my_follow_question_cache" + UserSession.getUserInfo().getUid());
        request.setApiName("focus_question_list");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // 缓存处理
        if (inCache && UserSession.getString("my_follow_question_cache" + UserSession.getUserInfo().getUid()) != null) {
            new MyFollowQuestionCacheThread(this, request).start();

        }
        RequestClient.postAsync(getApplicationContext(), "https://api.service.example/home/api/focus_question_list/",
                params, request);

    }

    void loadTopics(boolean inCache) {
        showLoading();
        ApiRequest request = new ApiRequest(handler);
        request.setRequestCode(223);
        // 设置缓存
        request.setCacheKey("my_follow_topic_cache" + UserSession.getUserInfo().getUid());
        request.setApiName("focus_topics_list");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // 缓存处理
        if (inCache && UserSession.getString("my_follow_topic_cache" + UserSession.getUserInfo().getUid()) != null) {
            new MyFollowTopicCacheThread(this, request).start();

        }
        RequestClient.postAsync(getApplicationContext(), "https://api.service.example/home/api/focus_topics_list/",
                params, request);
    }

    void handleFriendsResponse(Object obj) {

        ArrayList data = JsonUtils.toList(obj);
        ArrayList itemList = new ArrayList();
        if (data != null) {
            for (HashMap<String, String> map : (ArrayList<HashMap<String, String>>) data) {
                UserInfo info = UserInfoParser.parseUserInfo(map);
                // Every entry in this list is marked with follow check "1" before it reaches the
                // fragment.
                info.setFollowCheck("1");
                itemList.add(info);
            }
        }
        // Results go to the fragment through onDataReceived.
        fragments[0].onDataReceived(itemList);
    }

    void handleQuestionsResponse(Object obj) {
        questionList = JsonUtils.toList(obj);

        ArrayList results = new ArrayList();

        if (questionList != null) {
            for (HashMap<String, String> item : (ArrayList<HashMap<String, String>>) questionList) {
                // Reads only question_info from each item. The last key name passed here is
                // answer_count, where MyAnswerActivity passes agree_count.
                Question question = QuestionParser.parseQuestion(
                        JsonUtils.toMap(JsonUtils.getValue(item, "question_info")),
                        new String[] {
                                "question_content", "focus_count", "question_id", "title", "null", "answer_count"
                        });
                results.add(question);
            }
        }

        // An empty or missing reply still reaches the fragment, as an empty list.
        fragments[1].onDataReceived(results);
    }

    void handleTopicsResponse(Object obj) {

        ArrayList topics = JsonUtils.toList(obj);

        ArrayList itemList = new ArrayList();

        if (topics != null) {
            for (HashMap<String, String> map : (ArrayList<HashMap<String, String>>) topics) {
                // The five strings are the key names handed to TopicInfo.fromMap.
                TopicInfo topic = TopicInfo.fromMap(
                        map,
                        new String[] {
                                "topic_id", "topic_title", "question_count", "topic_pic", "setFollowCount"
                        });
                itemList.add(topic);
            }
        }
        fragments[2].onDataReceived(itemList);
    }

    @Override
    public void onDataLoaded() {
        // Always names the friends fragment, whichever tab is showing.
        sendFragmentMessage("FollowByFriendFragment");
    }

    /**
     * Posts the current page and the target fragment's name to the handler.
     */
    private void sendFragmentMessage(String fragmentName) {
        Message msg = Message.obtain();
        msg.what = 197;
        // arg1 carries the current page, and obj carries the name of the target fragment.
        msg.arg1 = page;
        msg.obj = fragmentName;
        handler.sendMessage(msg);
    }
}
