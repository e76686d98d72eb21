/*
 * Shows a paged list of questions asked by a user, either the one passed in the launching intent
 * or the signed-in user from the session. loadData posts a request whose reply comes back through
 * the handler to handleResponse, which builds Question entries and either replaces the list on
 * page 1 or appends to it. Pull-to-refresh, load-more and a return from the question detail screen
 * all go through loadData with the page field set first.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.QuestionResultAdapter;
import com.ralvovan.android.liuxuebang.QuestionDetailActivity;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Question;
import com.ralvovan.dal.QuestionParser;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心页提问列表
 * 
 */
@SuppressWarnings("rawtypes")
public class MyRequestActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private int selectedPosition = -1;
    private ArrayList questions = null;
    private PullToRefreshLayout refreshLayout = null;
    private ListView listView = null;
    private QuestionResultAdapter adapter = null;
    /**
     * One-based page number sent with each request; handleResponse reads it when the reply arrives
     * to decide between replacing and appending.
     */
    private int page = 1;
    private View noDataView = null;
    UserInfo userInfo = null;
    private TextView titleView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_request);
        findViews();
        initListeners();
        if (getIntent().getExtras() != null) {
            userInfo = (UserInfo) getIntent().getExtras().getParcelable("user_info");
        }
        // Falls back to the signed-in user when the intent carries no user_info, so by default the
        // screen lists the user's own questions.
        if (userInfo == null) {
            userInfo = UserSession.getUserInfo();
        }
        // Only another person's list gets a different title; for the own list the layout's title
        // is kept.
        if (!userInfo.isSelf()) {
            titleView.setText("TA的提问");
        }
        // The handler has to exist before loadData, because each request is built around it.
        initHandler();
        loadData(true);
    }

    private void initListeners() {
        findViewById(R.id.view_back).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.follow_by_question_view);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        noDataView = findViewById(R.id.no_data);
        titleView = (TextView) findViewById(R.id.text_view_title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.view_back:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        // The position indexes the adapter's data, and the question goes to the detail screen as a
        // Parcelable; request code 14 is matched again in onActivityResult.
        intent.putExtra("question_entity", (Parcelable) adapter.getData().get(position));
        selectedPosition = position;
        startActivityForResult(intent, 14);
    }

    /**
     * 读取数据
     * 
     */
    private void loadData(Boolean useCache) {
        showLoading();
        ApiRequest req = new ApiRequest(handler);
        req.setRequestCode(218);
        req.setCacheKey("my_question_cache" + userInfo.getUid());
        req.setApiName("user_question");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("page", String.valueOf(page));
        param.put("uid", userInfo.getUid());
        // When cached data exists under this user's key, a cache thread delivers it; the network
        // request below is sent in every case.
        if (useCache && UserSession.getString("my_question_cache" + userInfo.getUid()) != null) {
            new MyQuestionCacheThread(this, req).start();
        }
        RequestClient.postAsync(getApplicationContext(), "https://api.app.example/people/api/user_question/",
                param, req);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new MyRequestHandler(this);
    }

    /**
     * 响应数据
     * 
     */
    void handleResponse(Object object) {
        questions = JsonUtils.toList(object);
        ArrayList entities = new ArrayList();
        if (questions != null) {
            for (Object item : questions) {
                // Each list item carries its question under question_info, and that map is parsed
                // with the listed keys into a Question.
                Question question = QuestionParser.parseQuestion(JsonUtils.toMap(JsonUtils.getValue((HashMap) item,
                        "question_info")), new String[] { "question_content", "focus_count", "question_id",
                        "title", "null", "answer_count" });
                entities.add(question);
            }
        }
        // Page 1 rebuilds the adapter, or shows the empty view when nothing came back; later pages
        // append through Question.merge, and an empty later page only shows a no-more toast.
        if (page == 1) {
            if (entities != null && entities.size() > 0) {
                adapter = new QuestionResultAdapter(this, entities);
                listView.setAdapter(adapter);
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            if (entities == null || entities.size() == 0) {
                showToast(R.string.no_more);
            } else {
                Question.merge(adapter.getData(), entities);
                adapter.notifyDataSetChanged();
            }
        }
        // Ends the pull gesture whichever branch ran.
        refreshLayout.finishRefresh(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 14:
                // Reloads from page 1 without cache only when the detail screen returned OK with
                // extras.
                if (data != null && data.getExtras() != null) {
                    page = 1;
                    loadData(false);
                }
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (adapter != null && adapter.getData() != null) {
            // Derives the next page from the loaded count at ten per page: 20 items give page 3,
            // and 23 give 23 / 10 + 2 = 4. Without an adapter, page keeps its last value.
            if (adapter.getData().size() % 10 == 0) {
                page = adapter.getData().size() / 10 + 1;
            } else {
                page = adapter.getData().size() / 10 + 2;
            }
        }
        loadData(false);
    }
}
