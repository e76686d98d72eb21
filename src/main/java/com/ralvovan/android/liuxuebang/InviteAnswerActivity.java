/*
 * Lists users returned by the search endpoint so that one can be picked and invited to answer a
 * question. onCreate sets up the views, listeners and handler, then searches immediately.
 * searchUsers sends the optional query with a page number, and handleSearchResult turns the
 * "search_result" data into UserInfo items for showUsers. Page 1 replaces the list and later pages
 * are appended, while pull-to-refresh and load-more set currentPage before searching again.
 * Tapping a row sends an invite carrying that user's uid and the question_id extra.
 */
package com.ralvovan.android.liuxuebang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.FansAdapter;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteAnswerActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    //用户列表
    private ListView userListView = null;

    //搜索输入框
    EditText searchInput = null;
    private FansAdapter userAdapter;
    private HashMap inviteParams = null;
    //人列表的用户数据
    private HashMap searchResultParams = null;

    PullToRefreshLayout refreshLayout = null;
    //无数据图层
    private View noDataView = null;
    /**
     * 当前页码
     */
    int currentPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_teacher);
        initViews();
        setListeners();
        initHandler();
        searchUsers();
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        findViewById(R.id.view_back).setOnClickListener(this);
        userListView.setOnItemClickListener(this);
        searchInput.setOnEditorActionListener(new InviteAnswerEditorActionListener(this));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        userListView = (ListView) findViewById(R.id.search_teacher_view);
        searchInput = (EditText) findViewById(R.id.input_search_teacher);
        setCurrentEditText(searchInput);
        //设置title文字
        if(this.getIntent().getExtras()!=null && this.getIntent().getExtras().containsKey("title")){
            ((TextView)findViewById(R.id.text_view_title)).setText(this.getIntent().getExtras().getInt("title"));
        }
        refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        noDataView = findViewById(R.id.no_data);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new InviteAnswerHandler(this);
    }

    /**
     * 异步请求搜索结果
     */
    final void searchUsers() {
        showLoading();
        if (searchResultParams == null) {
            searchResultParams = new HashMap();
        }
        ApiRequest apiRequest = new ApiRequest(handler, searchResultParams);
        apiRequest.setRequestCode(214);
        HashMap params = new HashMap();
        // q is left out when the trimmed input is empty, so the first search lists users with no
        // keyword; the limit of 10 matches the page size used by showUsers and onLoadMore.
        if (searchInput.getText().toString().trim().length() > 0) {
            params.put("q", searchInput.getText().toString().trim());
        }
        params.put("limit", "10");
        params.put("type", "users");
        //设置分页参数
        params.put("page", String.valueOf(currentPage));
        RequestClient.postAsync(getApplicationContext(), "http://api.campus-app.example/search/api/search/", params, apiRequest);
    }

    /**
     * 邀请用户回答
     */
    private void inviteUser(String userId){
        showLoading();
        if (inviteParams == null) {
            inviteParams = new HashMap();
        }
        ApiRequest apiRequest = new ApiRequest(handler, inviteParams);
        apiRequest.setRequestCode(224);
        HashMap params = new HashMap();
        // question_id comes from the launching intent's extras and is omitted when there are none.
        if(this.getIntent()!= null && this.getIntent().getExtras() != null){
            params.put("question_id", this.getIntent().getExtras().getString("question_id"));
        }
        params.put("uid",userId);
        RequestClient.postAsync(getApplicationContext(), "http://api.campus-app.example/question/api/save_invite/", params, apiRequest);
    }

    public void handleSearchResult() {
        // Each user's uid and name are top-level keys and the other fields come from its "detail"
        // map; a null or empty list passes an empty list to showUsers.
        ArrayList users = JsonUtils.getList(JsonUtils.getMap(searchResultParams, "search_result"), "data");
        ArrayList datas = new ArrayList();
        if (users != null && users.size() > 0) {
            for (int index = 0; index < users.size(); index++) {
                HashMap detail = JsonUtils.getMap((HashMap) users.get(index), "detail");
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(JsonUtils.getString((HashMap) users.get(index),"uid"));
                userInfo.setUserName(JsonUtils.getString((HashMap) users.get(index),"name"));
                userInfo.setAvatarFile(JsonUtils.getString(detail, "avatar_file"));
                userInfo.setSignature(JsonUtils.getString(detail, "signature"));
                userInfo.setAgreeCount((JsonUtils.getString(detail, "agree_count")));
                userInfo.setFansCount((JsonUtils.getString(detail, "fans_count")));
                userInfo.setViewsCount(JsonUtils.getString(detail, "views_count"));
                userInfo.setAnswerCount(JsonUtils.getString(detail, "answer_count"));
                userInfo.setUserType(JsonUtils.getString(detail, "user_type"));
                datas.add(userInfo);
            }
        }
        showUsers(datas);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showLoading();
        // position indexes the adapter's data, which holds every page loaded so far.
        inviteUser(((UserInfo)userAdapter.getData().get(position)).getUid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示老师列表
     */
    public void showUsers(ArrayList users) {
        if (users instanceof ArrayList) {
            // Page 1 replaces the adapter, or hides the list and shows noDataView when nothing
            // came back.
            if(currentPage == 1){
                if (users == null || users.size() == 0) {
                    userListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    userListView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    userAdapter = new FansAdapter(getApplicationContext(), users);
                    userListView.setAdapter(userAdapter);
                }
            } else {
                int pageCount = 10;
                // With 23 rows loaded, remain is 3 and onLoadMore has asked for page 3, so the 3
                // rows of the partial last page are removed and the new page is appended; this
                // replaces those rows instead of repeating them. When the new page has no more
                // rows than remain, the list is left alone and a no-more toast is shown.
                int remain = userAdapter.getCount() % pageCount;
                if(users != null && users.size() > remain){
                    //删除最后几项
                    for (int index=remain;index>0;index--){
                        int lastIndex = userAdapter.getCount();
                        userAdapter.getData().remove(lastIndex - 1);
                    }
                    userAdapter.getData().addAll(users);
                    userAdapter.notifyDataSetChanged();
                }else{
                    showToast(R.string.no_more);
                }
            }
        }
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-to-refresh restarts at page 1, which makes showUsers replace the list.
        currentPage = 1;
        searchUsers();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if(userAdapter != null && userAdapter.getData()!= null && userAdapter.getData().size() > 0){
            // The next page comes from the loaded rows at 10 per page: 20 rows and 23 rows both
            // give page 3, and an empty adapter falls back to page 1.
            currentPage = userAdapter.getData().size()/10 + 1;
        }else {
            currentPage = 1;
        }
        searchUsers();
    }
}
