/*
 * Lets the user pick topics for a question and then publishes it. Hot topics are loaded from the
 * network with code 227, and from a cached copy on a background thread when one exists. They are
 * shown as selectable tags followed by a " + " entry for adding a topic. A new topic returned to
 * onActivityResult is put before that entry unless the list already has it, ignoring case. Submit
 * posts the question text, the optional asker id and the selected topic texts as a JSON array,
 * with code 213.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralvovan.base.BaseActivity;
import com.ralvovan.session.UserSession;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.TagGroupCreate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

// 选择话题界面
public class ChooseTagActivity extends BaseActivity {
    private TagGroupCreate tagGroup;

    TextView submitView = null;
    private List topics = new ArrayList();
    HashMap publishResponse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_choose_tag);

        this.findViews();
        this.bindListeners();
        this.initHandler();
        // This request captures ChooseTagHandler before initPublishHandler replaces the handler
        // field, so hot-topic replies go to the first handler while publishing uses the second.
        this.loadHotTopics(true);
        this.initPublishHandler();
        JsonUtils.setViewEnabled(submitView, false);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        this.handler = new ChooseTagHandler(this);
    }

    // 加载热门话题
    private void loadHotTopics(boolean showCache) {
        this.showLoading();
        ApiRequest ar = new ApiRequest(this.handler);
        ar.setRequestCode(227);
        // The same key is read from UserSession below to decide whether a cached copy exists to
        // show.
        ar.setCacheKey("hot_topic_cache");
        ar.setApiName("hot_topics");
        // 设置请求地址
        String url = "http://api.ralvovan.com/topic/api/hot_topics/";
        HashMap parameters = new HashMap();
        //显示上次缓存, 或者使用网络加载的数据
        if (showCache && UserSession.getString("hot_topic_cache") != null) {
            //开启一个线程显示缓存数据
            HotTopicCacheThread cacheThread = new HotTopicCacheThread(this, ar);
            // The cache thread gets the same request object, so cached topics can appear before
            // the network reply arrives.
            cacheThread.start();
        }
        RequestClient.postAsync(this.getApplicationContext(), url, parameters, ar);
    }

    // 供外部类调用，显示热门话题
    static void showCachedTopics(ChooseTagActivity activity, Object cache) {
        // Entry point for HotTopicCacheThread, which cannot call the private handleHotTopics
        // directly.
        activity.handleHotTopics(cache);
    }

    // 显示热门话题
    private void handleHotTopics(Object reply) {
        List hotTopics = JsonUtils.toList(reply);
        if (hotTopics != null && hotTopics.size() > 0) {
            // Each reply item becomes a TextEntity built from its "topic_id" and "topic_title"
            // fields; the list is replaced, not merged.
            this.topics = TextEntity.fromList(hotTopics, new String[]{"topic_id", "topic_title"});
            // 添加一个新话题
            TextEntity addTopic = new TextEntity("adfjvavnaofknvaovndfvna", " + "); //topic_id: adfjvavnaofknvaovndfvna
            // The add entry is kept last; onActivityResult relies on this when it removes the
            // final item before inserting a new topic.
            this.topics.add(addTopic);
            tagGroup.setTagsList(this.topics);
            this.findViewById(R.id.no_data).setVisibility(View.GONE);
            tagGroup.setVisibility(View.VISIBLE);
        } else {
            // An empty or unparsable reply hides the tag group and shows the no-data view.
            this.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            tagGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 注册监听事件
     */
    private void bindListeners() {
        // 返回
        this.findViewById(R.id.view_back).setOnClickListener(this);
        tagGroup.setOnTagChangeListener(new ChooseTagTagGroupListener(this));
        this.submitView.setOnClickListener(this);
    }

    // 获取视图引用
    private void findViews() {
        this.tagGroup = (TagGroupCreate) this.findViewById(R.id.tags);
        this.submitView = (TextView) this.findViewById(R.id.text_view_submit);
        this.tagGroup.setAppendMode(false);
        this.tagGroup.setSelectMode(true);
    }

    @SuppressLint("HandlerLeak")
    private void initPublishHandler() {
        this.handler = new ChooseTagPublishHandler(this);
    }

    // 发布问题
    private void publishQuestion() {
        this.showLoading();
        if (this.publishResponse == null) {
            publishResponse = new HashMap();
        }
        ApiRequest ar = new ApiRequest(handler, publishResponse);
        ar.setRequestCode(213);
        // 设置请求地址
        String url = "http://api.ralvovan.com/publish/api/publish_question/";
        HashMap parameters = new HashMap();
        Bundle extras = this.getIntent().getExtras();
        // Assumes the starting intent carries extras that include question_content.
        parameters.put("question_content", extras.getString("question_content"));
        if (extras.getString("uid") != null) {
            // ask_user_id is sent only when a uid extra is present and is left out otherwise.
            parameters.put("ask_user_id", extras.getString("uid"));
        }
        parameters.put("topics", joinTopics(tagGroup.getSelectedTopics().iterator()));
        // 异步执行接口调用
        RequestClient.postAsync(this.getApplicationContext(), url, parameters, ar);
    }

    private String joinTopics(Iterator iterator) {
        JSONArray list = new JSONArray();
        while (iterator.hasNext()) {
            // Only the display text of each selected topic is sent, not its id; for example,
            // selections "A" and "B" become the string ["A","B"].
            list.put(((TextEntity) iterator.next()).getText());
        }
        return list.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_back:
                this.finish();
                break;
            case R.id.text_view_submit:
                this.publishQuestion();
            default:
                break;
        }
    }

    // 返回刷新
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent with a non-empty new_topic is handled, whatever the request or
        // result code.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("new_topic")
                && !TextUtils.isEmpty(data.getExtras().getString("new_topic"))) {
            String newTopic = data.getExtras().getString("new_topic");
            boolean needAdd = true;
            // The duplicate check ignores case, so "Visa" matches an existing "visa" and only a
            // toast is shown.
            for (Object topic : this.topics) {
                if (newTopic.equalsIgnoreCase(((TextEntity) topic).getText())) {
                    needAdd = false;
                    this.showToast("已有话题" + newTopic);
                    break;
                }
            }
            if (needAdd) {
                TextEntity newTopicEntity = new TextEntity(newTopic, newTopic);
                // Removes the trailing " + " entry so the new topic lands before it, and then puts
                // the entry back: [t1, t2, +] becomes [t1, t2, new, +]. The new topic uses its
                // text as its id too.
                this.topics.remove(this.topics.size() - 1);
                this.topics.add(newTopicEntity);
                TextEntity addTopic = new TextEntity("adfjvavnaofknvaovndfvna", " + "); //topic_id: adfjvavnaofknvaovndfvna
                this.topics.add(addTopic);

                // Clearing the views and resetting the height to wrap content lets the longer tag
                // list be measured again.
                tagGroup.removeAllViews();
                tagGroup.setTagsList(this.topics);
                tagGroup.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tagGroup.invalidate();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
