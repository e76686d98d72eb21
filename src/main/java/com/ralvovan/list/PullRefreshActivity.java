/*
 * Base for list screens with pull-to-refresh. Subclasses fill in PullListSource, and this class
 * builds the views, an adapter that delegates back to those methods, and the paged POST requests.
 * loadData sends page and size parameters with an ApiRequest bound to the handler. On a refresh
 * with a cache key, it also replays the cached response on a background thread while the request
 * runs, and results come back through ResultHandler.
 */
package com.ralvovan.list;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestCallback;
import com.ralvovan.net.RequestClient;
import com.ralvovan.notify.ResultHandler;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PullRefreshActivity extends BaseActivity implements
        ResultHandler.MessageListener, PullListSource, PullToRefreshLayout.OnRefreshListener {
    
    protected TextView titleView = null;
    protected PullToRefreshLayout refreshLayout = null;
    protected View emptyView = null;
    protected PullableListView listView = null;
    protected BaseAdapter adapter = null;
    /**
     * Backs the default getCount and getItem. getItem throws IndexOutOfBoundsException for any
     * position outside 0 to size - 1.
     */
    protected ArrayList items = new ArrayList();
    /**
     * Page last requested by loadData, starting at 1.
     */
    protected int currentPage = 1;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An overriding getLayoutId must still provide the ids that findViews looks up. Otherwise
        // findViewById returns null and the listener calls in bindListeners throw
        // NullPointerException.
        setContentView(getLayoutId());
        findViews();
        bindListeners();
        setupList();
        // The handler must exist before loadData, because createCallback hands it to the
        // ApiRequest. The first load passes isPaginated() as its refresh flag, so only paginated
        // screens read the cache on start.
        handler = new ResultHandler(this, this);
        loadData(1, isPaginated());
    }

    private void setupList() {
        titleView.setText(getTitleText());
        adapter = createAdapter();
        listView.setAdapter(adapter);
        // A divider is set only when it is not hidden and its height is nonzero. Otherwise the
        // list keeps its default divider.
        if (!isDividerHidden() && getDividerHeight() != 0) {
            listView.setDivider(new ColorDrawable(getDividerColor()));
            listView.setDividerHeight(getDividerHeight());
        }
    }

    protected void findViews() {
        titleView = (TextView) findViewById(R.id.text_view_title);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (PullableListView) findViewById(R.id.content_view_list_view);
        emptyView = findViewById(R.id.no_data);
    }

    protected void bindListeners() {
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        emptyView.setOnClickListener(this);
    }

    public void loadData(int page, boolean refresh) {
        if (shouldResetList()) {
            showLoading();
        }
        currentPage = page;
        HashMap params = buildParams();
        params.put("page", String.valueOf(currentPage));
        // createCallback sets the cache key under the same condition that starts PageLoadThread
        // below, so the cache is only replayed into a callback that carries that key.
        RequestCallback callback = createCallback(refresh);
        // Deliver the cached response first while the network request runs
        if (refresh && !TextUtils.isEmpty(getCacheKey())) {
            Thread pageLoadThread = new PageLoadThread(this, callback);
            pageLoadThread.start();
        }
        String url = "http://api.app.example/" + getUrlPath();
        RequestClient.postAsync(getApplicationContext(), url, params, callback);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 默认没有ItemViewType
     */
    @Override
    public int getItemViewType(int position) {
        return 0;}

    /**
     * 默认没有ItemViewType
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        onItemSelected(position);
    }

    protected HashMap buildParams() {
        HashMap params = new HashMap();
        // Both keys carry the same page size, which is 10 by default.
        params.put("page_size", String.valueOf(getPageSize()));
        params.put("limit", String.valueOf(getPageSize()));
        return params;
    }

    public int getPageSize() {
        return 10;
    }

    public int getLayoutId() {
        return R.layout.activity_pull_layout;
    }

    /**
     * Code set on each request's ApiRequest; a subclass can override it to change the code its
     * callbacks carry.
     */
    public int getRequestCode() {
        return 194;
    }

    public int getDividerColor() {
        // Opaque light gray in ARGB.
        return 0xffeeeeee;
    }

    public int getDividerHeight() {
        return (int) getResources().getDimension(R.dimen.devider_height);
    }

    public BaseAdapter createAdapter() {
        return new PullAdapter();
    }

    public RequestCallback createCallback(boolean refresh) {
        ApiRequest callback = new ApiRequest(handler);
        callback.setRequestCode(getRequestCode());
        if (refresh && !TextUtils.isEmpty(getCacheKey())) {
            callback.setCacheKey(getCacheKey());
        }
        callback.setApiName(getApiName());
        return callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data:
                // Tapping the empty view reloads from page 1 as a refresh, so the cache is
                // replayed again whenever a cache key is set.
                loadData(1, true);
                break;
        }
    }

    /**
     * Forwards each adapter call to the activity, so subclasses supply data and views without
     * writing an adapter. getItemId is always 0.
     */
    public class PullAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return PullRefreshActivity.this.getCount();
        }

        @Override
        public Object getItem(int position) {
            return PullRefreshActivity.this.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return PullRefreshActivity.this.getView(position, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return PullRefreshActivity.this.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return PullRefreshActivity.this.getViewTypeCount();
        }
    }
}
