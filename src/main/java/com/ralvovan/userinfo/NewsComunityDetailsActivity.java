/*
 * Shows the paged list of community notices for the signed-in user. loadData posts the request,
 * the handler passes the reply to handleResponse, which parses Notice entries and hands them to
 * showList. showList replaces the list on page 1 and appends on later pages. The loading indicator
 * is shown in onCreate and hidden at the end of showList.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.ralvovan.adapter.ActivityAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.Notice;
import com.ralvovan.dal.NoticeParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.session.UserSession;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 社区消息列表
 * 
 */
public class NewsComunityDetailsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private ListView listView = null;
    PullToRefreshLayout refreshLayout = null;
    /**
     * Handler given to each ApiRequest; initHandler has to run before loadData, or the request is
     * built with a null handler.
     */
    private Handler newsHandler = null;
    private int page = 1;
    private ActivityAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comunity);
        findViews();
        initListeners();
        initHandler();
        showLoading();
        loadData(true);
    }

    /**
     * 载入数据
     * 
     */
    private void loadData(Boolean useCache) {
        ApiRequest request = new ApiRequest(newsHandler);
        request.setRequestCode(225);
        // The cache key includes the session user's id, so cached notices are kept apart per user.
        request.setCacheKey("my_comunity_news_cache" + UserSession.getUserInfo().getUid());
        request.setApiName("activity_list");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        // Cached notices, when present, are delivered by a separate thread; the network request is
        // sent regardless.
        if (useCache && UserSession.getString("my_comunity_news_cache" + UserSession.getUserInfo().getUid()) != null) {
            new CommunityNewsCacheThread(this, request).start();
        }
        RequestClient.postAsync(getApplicationContext(), "https://api.app.example/home/api/activity_list/",
                params, request);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        newsHandler = new CommunityNewsHandler(this);
    }

    private void initListeners() {
        findViewById(R.id.view_back).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

    }

    private void findViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.news_comunity_view);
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
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (adapter != null) {
            // Next page from the loaded count at ten per page: 30 notices give page 4, and 31 give
            // 31 / 10 + 2 = 5. With no adapter yet, the current page is requested again.
            if (adapter.getData().size() % 10 == 0) {
                page = adapter.getData().size() / 10 + 1;
            } else {
                page = adapter.getData().size() / 10 + 2;
            }
        }
        loadData(false);
    }

    /**
     * 操作请求返回的数据
     * 
     */
    void handleResponse(Object object) {
        ArrayList list = JsonUtils.toList(object);
        // When toList yields null, notices is null and showList treats it as no data.
        ArrayList<Notice> notices = list != null ? NoticeParser.parseNoticeList(list) : null;
        showList(notices);
    }

    /**
     * 显示请求到的数据
     * 
     */
    private void showList(ArrayList<Notice> notices) {
        if (page == 1) {
            if (notices != null && notices.size() > 0) {
                adapter = new ActivityAdapter(this, notices);
                listView.setAdapter(adapter);
                refreshLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.no_data).setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }
        } else {
            // On later pages an empty reply keeps the current list and only shows a no-more toast.
            if (notices == null || notices.size() == 0) {
                showToast(R.string.no_more);
            } else {
                Notice.addAll(adapter.getData(), notices);
                adapter.notifyDataSetChanged();
            }
        }
        // Both the refresh gesture and the loading indicator are ended after every response, empty
        // ones included.
        refreshLayout.finishRefresh(0);
        hideLoading();
    }
}
