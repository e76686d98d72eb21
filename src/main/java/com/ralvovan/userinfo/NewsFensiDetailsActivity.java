/*
 * Shows a paged list of fans and opens a fan's profile when one is tapped. loadData posts a page
 * request, and the handler passes the reply to handleResponse, which parses the users into the
 * fans list that the adapter is built on. Later pages are added into that same list, and the list
 * view's adapter is then notified to redraw.
 */
package com.ralvovan.userinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvovan.adapter.FansAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.net.UserActions;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 粉丝列表
 * 
 */
public class NewsFensiDetailsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private FansAdapter adapter;
    PullToRefreshLayout refreshLayout = null;
    private ListView listView = null;
    /**
     * Holds the users behind the list: page 1 replaces it, later pages add to it, and item clicks
     * index it by position.
     */
    private ArrayList fans = new ArrayList();
    private Handler fansHandler = null;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.umeng.analytics.MobclickAgent.onEvent(this, "click_fans");
        setContentView(R.layout.activity_news_fensi);
        findViews();
        initListeners();
        initHandler();
        loadData(true);
    }

    /**
     * 读取数据
     * 
     */
    private void loadData(boolean useCache) {
        ApiRequest request = new ApiRequest(fansHandler);
        request.setRequestCode(226);
        request.setApiName("get_user_fans");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        RequestClient.postAsync(getApplicationContext(), "https://api.app.example/follow/api/get_user_fans/",
                params, request);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        fansHandler = new FansDetailsHandler(this);
    }

    /**
     * 操作读取的数据
     * 
     */
    void handleResponse(Object object) {
        ArrayList list = JsonUtils.toList(object);
        // page is read when the reply arrives, so it decides whether the reply replaces the list
        // or is added to it.
        if (page == 1) {
            // Page 1 swaps in a newly parsed list and a new adapter built on it; with no users the
            // empty view takes the list's place.
            fans = UserInfoParser.parseUserList(list);
            if (fans != null && fans.size() > 0) {
                adapter = new FansAdapter(this, fans);
                listView.setAdapter(adapter);
                refreshLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.no_data).setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }
        } else {
            ArrayList infos = UserInfoParser.parseUserList(list);
            if (infos == null || infos.size() == 0) {
                showToast(R.string.no_more);
            } else {
                // New users are added into fans, and the adapter currently set on the list view is
                // told to redraw.
                UserInfo.addAll(fans, infos);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    private void initListeners() {
        findViewById(R.id.view_back).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.news_fensi_view);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Looks the tapped user up in fans by list position and opens that user's profile.
        new UserActions(this, (UserInfo) fans.get(position)).openProfile();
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
        if (fans != null) {
            // Derives the next page from how many fans are loaded, ten per page: 10 fans give page
            // 2, and 15 give 15 / 10 + 2 = 3. If fans is null, the current page is requested
            // again.
            if (fans.size() % 10 == 0) {
                page = fans.size() / 10 + 1;
            } else {
                page = fans.size() / 10 + 2;
            }
        }
        loadData(false);
    }
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
    	// After state is restored, the current page is fetched again without cache.
    	loadData(false);
    }
}
