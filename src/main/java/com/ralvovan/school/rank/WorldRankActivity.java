/*
 * Shows a paged world school ranking with two tab bars: a title bar holding the rank-name list and
 * a lower bar holding order and country lists. Each pick writes into rankParam and goes through
 * updateTabSelection, which relabels the tab and calls loadPage(1); loadPage posts rankParam with
 * request code 265, and WorldRankHandler later feeds the rows to the list fragment and rebuilds
 * the country list from the response. The fragment asks for later pages through loadData, and a
 * search key returned by SchoolSearchActivity is added to rankParam before reloading.
 */
package com.ralvovan.school.rank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvovan.data.BannerData;
import com.ralvovan.adapter.WorldSchoolAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.CollegeFactory;
import com.ralvovan.dal.SchoolInfo;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.pulllayout.DataListAdapter;
import com.ralvovan.pulllayout.ShunpulllayoutFragment;
import com.ralvovan.view.ExpandTabView;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.ViewLeft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WorldRankActivity extends BaseActivity {

    private ExpandTabView expandView = null;// 顶部控件
    /**
     * Parallel lists for the lower bar: the tab at position i of tabViews has the title at
     * position i of tabTitles, and indexOfView relies on it (order tab 0, country tab 1).
     */
    private ArrayList tabViews = new ArrayList();
    private ArrayList tabTitles = new ArrayList();

    ViewLeft orderTab = null;
    ViewLeft countryTab = null;

    private ExpandTabView titleExpandTabView = null;// 顶部控件
    ViewLeft nameTab = null;


    private WorldRankListFragment listFragment = null;

    /**
     * Filled by the API request and read by WorldRankHandler and the country-tab methods; loadPage
     * empties it before each request.
     */
    HashMap responseData = null;
    WorldRankParam rankParam = new WorldRankParam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list fragment is made anew below, so none is restored from the saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_school_rank_world);
        initViews();
        bindListeners();
        initTabData();

        // The handler must exist before loadPage builds its ApiRequest, and initFragment must
        // precede loadPage, which calls listFragment.setPageIndex and would hit a null fragment
        // otherwise.
        initHandler();

        initFragment();
        loadPage(1);
    }

    private void initViews() {
        expandView = (ExpandTabView) findViewById(R.id.expand_view);
        orderTab = new ViewLeft(this);
        countryTab = new ViewLeft(this);
        nameTab = new ViewLeft(this);
        nameTab.setTextSize(19);

        titleExpandTabView = (ExpandTabView) findViewById(R.id.title_expand_tab_view);
    }

    private void bindListeners() {
        orderTab.setOnSelectListener(new WorldRankOrderListener(this));
        orderTab.setData(BannerData.getWorldOrderItems());

        nameTab.setOnSelectListener(new WorldRankNameListener(this));

        countryTab.setOnSelectListener(new WorldRankCountryListener(this));
        countryTab.setData(BannerData.getWorldCountryItems());

        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.view_back).setOnClickListener(this);
    }

    private void initTabData() {
        tabViews.add(orderTab);
        tabViews.add(countryTab);
        // Each tab's first title is entry 0 of a string array; the int array passed alongside
        // holds one item count per tab, in the same order as the tabs.
        tabTitles.add(getResources().getStringArray(R.array.shool_rank_america_college)[0]);
        tabTitles.add(getResources().getStringArray(R.array.shool_world_country)[0]);
        expandView.setTabs(tabTitles, new int[]{getResources().getStringArray(R.array.shool_world).length, getResources().getStringArray(R.array.shool_world_country).length}, tabViews);

        ArrayList views = new ArrayList();
        views.add(nameTab);
        ArrayList titles = new ArrayList();
        titles.add(getResources().getStringArray(R.array.shool_world_title)[0]);
        nameTab.setData(BannerData.getWorldRankTypeItems());
        titleExpandTabView.setTabs(titles, new int[]{getResources().getStringArray(R.array.shool_world_title).length}, views);
    }

    /**
     * Finds a tab's position by identity in tabViews; the name tab is not in that list but is the
     * single tab of the title bar, so it maps to 0. Any other view gives -1, which callers treat
     * as "leave the label alone".
     */
    private int indexOfView(View view) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view) return i;
        }
        if (view == nameTab) {
            return 0;
        }
        return -1;
    }

    /**
     * Closes the bar that owns the tab, relabels the tab when its text differs, and always reloads
     * from page one, even when the label is unchanged; listeners rely on this call for the reload.
     */
    void updateTabSelection(View v, String text) {

        if (nameTab.equals(v)) {
            titleExpandTabView.dismissPopup();
            int index = indexOfView(v);

            if (index >= 0 && !titleExpandTabView.getButtonText(index).equals(text)) {
                // Title-bar labels longer than 11 characters become their first 10 plus "...": a
                // 14-character name ends up 13 characters, while an 11-character one is kept
                // whole.
                if (text.length() > 11) {
                    text = text.substring(0, 10) + "...";
                }
                titleExpandTabView.setButtonText(text, index);
            }
        } else {
            expandView.dismissPopup();
            int index = indexOfView(v);
            if (index >= 0 && !expandView.getButtonText(index).equals(text)) {
                expandView.setButtonText(text, index);
            }
        }
        loadPage(1);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // 处理接口返回消息的Handler
        handler = new WorldRankHandler(this);
    }

    /**
     * Shows the spinner, tells the fragment which page is coming, stores the page number as a
     * string in rankParam and posts the params with code 265, the code WorldRankHandler answers;
     * emptying responseData first keeps stale keys from the previous response out.
     */
    private void loadPage(int pageIndex) {
        showLoading();
        listFragment.setPageIndex(pageIndex);
        rankParam.page = String.valueOf(pageIndex);

        if (responseData == null) {
            responseData = new HashMap();
        } else {
            responseData.clear();
        }

        // The all-countries sentinel is sent as no country, which also covers a value copied in by
        // updateCountryTab without passing through WorldRankCountryListener.
        if ("全部国家".equals(rankParam.country)) {
            rankParam.country = null;
        }

        ApiRequest request = new ApiRequest(handler, responseData);
        request.setRequestCode(265);
        RequestClient.postSignedAsync(getApplicationContext(), "http://api.school-rank.example/college/api/get_world_orders/",
                AmericaCollegeParam.toHashMap(rankParam), request);
    }

    private void initFragment() {
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        listFragment = new WorldRankListFragment();
        fragmentTransaction.add(R.id.container, listFragment).commit();
    }

    class WorldRankListFragment extends ShunpulllayoutFragment {
        @Override
        protected void onListItemClick(View v, int position) {
        }

        @Override
        protected void loadData(int nextPageIndex) {
            loadPage(nextPageIndex);
        }

        @Override
        protected DataListAdapter createAdapter(ArrayList data) {
            return new WorldSchoolAdapter(data);
        }

        /**
         * A pull-to-refresh drops any search key first, so the refreshed list keeps the tab
         * filters but no longer the search.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            rankParam.search = null;
            super.onRefresh(pullToRefreshLayout);
        }
    }

    /**
     * Builds school objects from the result list (null when it is missing), hands them to the
     * fragment, then gives the adapter the current rank name and redraws it; skipped while no
     * adapter exists.
     */
    void onDataLoaded(Object result) {
        ArrayList data = JsonUtils.toList(result);
        ArrayList schools = data != null ? CollegeFactory.createColleges(data, SchoolInfo.SchoolType.DEFAULT) : null;

        listFragment.onDataReceived(schools);
        if (listFragment.getAdapter() != null) {
            ((WorldSchoolAdapter) listFragment.getAdapter()).setRankKey(rankParam.name);
            listFragment.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the country list for a new rank name from the last response's categories: the first
     * category whose en_name occurs inside rankParam.name wins, else the first category is used.
     * When selectByText returns 0 for the current country, the tab label and rankParam.country
     * become that category's first country. Returns unchanged when there are no categories.
     */
    final void updateCountryTab() {
        ArrayList categories = JsonUtils.getList(JsonUtils.getValue(responseData, "get_world_orders"), "categories");
        ArrayList countries;
        if (categories == null || categories.size() <= 0) {
            return;
        }
        for (Object item : categories) {
            HashMap category = (HashMap) item;
            if (rankParam.name != null && rankParam.name.contains(JsonUtils.getString(category, "en_name"))) {
                countries = JsonUtils.getList(category, "contents");
                countryTab.setDataStrings(countries);
                if (countryTab.selectByText(rankParam.country) == 0) {
                    int index = indexOfView(countryTab);
                    if (index < 0) {
                        return;
                    }

                    // Label and country change together, and only when the label differs; if it
                    // already shows the first country, rankParam.country is left as it is.
                    if (!expandView.getButtonText(index).equals(countries.get(0))) {
                        expandView.setButtonText((String) countries.get(0), index);
                        rankParam.country = (String) countries.get(0);
                    }

                }
                return;
            }
        }

        HashMap category = (HashMap) categories.get(0);
        countries = JsonUtils.getList(category, "contents");
        countryTab.setDataStrings(countries);
        if (countryTab.selectByText(rankParam.country) == 0) {
            int index = indexOfView(countryTab);
            if (index < 0) {
                return;
            }

            if (!expandView.getButtonText(index).equals(countries.get(0))) {
                expandView.setButtonText((String) countries.get(0), index);
                rankParam.country = (String) countries.get(0);
            }
        }

    }

    /**
     * Same category lookup as updateCountryTab, run after every page arrives, but it only resets
     * the list and marks the current country, never changing the label or rankParam.
     */
    final void refreshCountryTab() {
        ArrayList categories = JsonUtils.getList(JsonUtils.getValue(responseData, "get_world_orders"), "categories");
        ArrayList countries;
        if (categories == null || categories.size() <= 0) {
            return;
        }
        for (Object item : categories) {
            HashMap category = (HashMap) item;
            if (rankParam.name != null && rankParam.name.contains(JsonUtils.getString(category, "en_name"))) {
                countries = JsonUtils.getList(category, "contents");
                countryTab.setDataStrings(countries);
                countryTab.selectByText(rankParam.country);

                return;
            }
        }

        HashMap category = (HashMap) categories.get(0);
        countries = JsonUtils.getList(category, "contents");
        countryTab.setDataStrings(countries);
        countryTab.selectByText(rankParam.country);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_back:
                finish();
                break;
            case R.id.search:
                openSearch();
                break;
        }
    }

    private void openSearch() {
        Intent intent = new Intent(this, SchoolSearchActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the request-code-1 search screen with an Intent applies
        // its search_key, after which the list reloads from page one.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            rankParam.search = data.getExtras().getString("search_key");
            loadPage(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
