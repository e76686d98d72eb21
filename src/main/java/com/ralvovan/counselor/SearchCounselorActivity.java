/*
 * Counselor search screen in which three drop-down tabs (country, city, sort) and a search box set
 * filter fields, and each change re-posts the advisor-list query. Requests are built with the
 * handler set in initHandler. updateCounselorList reads the advisorData map and either replaces
 * the list on page 1 or appends to it on later pages. A second request fills countryInfo, which
 * updateFilterOptions turns into the country and city menu entries. The page, filter fields and
 * search widgets are package-private so the listener classes can set them before calling
 * requestCounselors or applyTabSelection.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralvovan.adapter.CounselorSearchAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.data.BannerData;
import com.ralvovan.session.UserSession;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.dal.UserInfo;
import com.ralvovan.dal.UserInfoParser;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.ExpandTabView;
import com.ralvovan.view.PullToRefreshLayout;
import com.ralvovan.view.ViewLeft;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 咨询师搜索界面
 */
public class SearchCounselorActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	private ExpandTabView expandTabView;
	/**
	 * Tab views and tab titles are parallel lists. The index returned by indexOfTab names the same
	 * tab in both, and it is the button index that applyTabSelection relabels.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();
	private ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Country menu; its entries are set only by updateFilterOptions.
	 */
	ViewLeft countryView;
	/** 城市列表菜单 */
	ViewLeft cityView;
	/** 排序菜单 */
	ViewLeft sortView;
	private ListView counselorList;
	// 空数据的时候显示
	private RelativeLayout errorView;
	/**
	 * Counselors shown in the list. onItemClick reads rows by position from this list, and
	 * onLoadMore derives the next page from its size.
	 */
	private ArrayList<UserInfo> counselors = new ArrayList<UserInfo>();
	private CounselorSearchAdapter counselorAdapter = null;
	PullToRefreshLayout refreshLayout = null;
	// 請求到咨詢師名單
	private HashMap advisorData;
	// 当前页
	int page = 1;
	// 所在国家、城市以及排序方式
	String country = null;
	String city = null;
	/**
	 * When null, no sort parameter is sent at all; country and city instead fall back to their
	 * "all" labels.
	 */
	String sortOrder = null;
	// 国家、城市筛选项数据
	private HashMap countryInfo;
	
	// 搜索相关控件
	EditText searchInput;
	/**
	 * Search icon whose margins the search-box listeners change along with the hint.
	 */
	ImageView searchButton;
	// 屏幕宽度
	int screenWidth;
	
	/**
	 * Order matters here. The views must exist before initTabs and bindListeners use them, and the
	 * handler must be set before the two requests are built with it. The first advisor request
	 * passes isFirst true so that cached data may be loaded.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_counselor);
		
		initViews();
		// 初始化屏幕宽度
		initScreenWidth();
		initTabs();
		bindListeners();
		initHandler();
		requestCountryInfo();
		
		showLoading();
		requestCounselors(true);
	}

	private void initScreenWidth() {
		// Default display width in pixels; the search-box listeners compare it with 1080 to choose
		// the icon margins.
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_back:
				this.finish();
				break;
				
			default:
				break;
		}
	}
	

	/**
	 * Each select listener sets its filter field, resets page to 1, shows loading and calls
	 * applyTabSelection.
	 */
	private void bindListeners () {
		findViewById(R.id.view_back).setOnClickListener(this);
		counselorList.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		
		// 给搜索框设置监听事件 
		searchInput.setOnEditorActionListener(new SearchCounselorEditorListener(this));
		// 给搜索框设置触摸事件
		searchInput.setOnTouchListener(new SearchCounselorTouchListener(this));
		
		countryView.setOnSelectListener(new CountrySelectListener(this));

		cityView.setOnSelectListener(new CitySelectListener(this));

		sortView.setOnSelectListener(new SortSelectListener(this));
	}

	/**
	 * Views and titles are added in the same order, so index i of each names the same tab. Only
	 * the sort menu gets fixed data here; the country and city menus are filled when filter
	 * options arrive.
	 */
	private void initTabs () {
		tabViews.add(countryView);
		tabViews.add(cityView);
		tabViews.add(sortView);
		tabTitles.add("全部国家");
		tabTitles.add("全部区域");
		tabTitles.add("默认排序");

		expandTabView.setTabs(tabTitles, new int[] { 5, 5, 3}, tabViews);

		sortView.setData(BannerData.getSortOptions());
	}

	private void initViews() {
		expandTabView = (ExpandTabView) findViewById(R.id.total_countries);
		countryView = new ViewLeft(this);
		cityView = new ViewLeft(this);
		sortView = new ViewLeft(this);
		counselorList = (ListView)findViewById(R.id.counselor_view);
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		// 搜索框
		searchInput = (EditText) findViewById(R.id.input_search_counselor);
		setCurrentEditText(searchInput);
		
		// 找出无数据时出现的层
		errorView = (RelativeLayout)findViewById(R.id.error_view);
		
		searchButton = (ImageView) findViewById(R.id.btn_search);
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler () {
		handler = new CounselorResultHandler(this);
	}
	
	
	/**
	 * 处理国家、城市筛选项的结果
	 */
	final void updateFilterOptions() {
		// A missing key leaves its option list null, and that menu then keeps its current data.
		ArrayList countryOptions = null;
		if (JsonUtils.hasKey(countryInfo, "country_options")) {
			countryOptions = JsonUtils.toList(countryInfo.get("country_options"));
		}
		ArrayList cityOptions = null;
		if (JsonUtils.hasKey(countryInfo, "city_options")) {
			cityOptions = JsonUtils.toList(countryInfo.get("city_options"));
		}
		// Each present list is rebuilt with a leading entry whose key is null, so picking it
		// clears the filter and requestCounselors sends the default label. For example, options
		// [X, Y] become (null, 全部国家), (X, X), (Y, Y).
		if (countryOptions != null) {
			ArrayList<TextEntity> entities = new ArrayList<TextEntity>();
			entities.add(new TextEntity(null, "全部国家"));
			for (String option : (ArrayList<String>)countryOptions) {
				entities.add(new TextEntity(option, option));
			}
			countryView.setData(entities);
		}
		if (cityOptions != null) {
			ArrayList<TextEntity> entities = new ArrayList<TextEntity>();
			entities.add(new TextEntity(null, "全部区域"));
			for (String option : (ArrayList<String>)cityOptions) {
				entities.add(new TextEntity(option, option));
			}
			cityView.setData(entities);
		}
	}
	
	protected void updateCounselorList() {
		// The counselors are read from advisor_list, then advisor_info_list, inside advisorData.
		// If either level is absent, the no-data toast is shown and the list is left as is.
		ArrayList listData = null;
		if (JsonUtils.hasKey(advisorData, "advisor_list")) {
			HashMap advisorInfoList = JsonUtils.toMap(advisorData.get("advisor_list"));
			if (JsonUtils.hasKey(advisorInfoList, "advisor_info_list"))
				listData = JsonUtils.toList(advisorInfoList.get("advisor_info_list"));
		}
		if (listData != null) {
			// On page 1 the list is replaced and a new adapter is built, or the refresh layout is
			// swapped for the error view when the list is empty. Later pages append and notify the
			// adapter, or show no_more when empty.
			if (page == 1) {
				if (listData.size() == 0) {
					refreshLayout.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
				} else {
					refreshLayout.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					counselors = convertToUserInfos(listData);
					counselorAdapter = new CounselorSearchAdapter(this, counselors);
					counselorList.setAdapter(counselorAdapter);	
				}
			} else if (listData == null || listData.size() == 0) {
				showToast(R.string.no_more);
			} else {
				UserInfo.addAll(counselors, convertToUserInfos(listData));
				((BaseAdapter)counselorList.getAdapter()).notifyDataSetChanged();
			}
		} else {
			showToast("暂无数据");
		}
		// The refresh finishes with status 0 on every path, including the no-data one.
		refreshLayout.finishRefresh(0);
	}
	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes counselors directly. The detail screen receives the counselor's
		// name and uid under the extras "name" and "id".
		Intent intent = new Intent(this, CounselorInfoActivity.class);
		intent.putExtra("name", counselors.get(position).getName());
		intent.putExtra("id", counselors.get(position).getUid());
		startActivity(intent);
	}
	
	/**
	 * 请求咨询师信息
	 */
	void requestCounselors(boolean isFirst) {
		// The advisorData map is created on first use and is then reused for every later request.
		if (advisorData == null)
			advisorData = new HashMap();
		// Every page and filter change uses the same request code 216 and the same cache key.
		ApiRequest request = new ApiRequest(handler, advisorData);
		request.setRequestCode(216);
		// Null country or city fields fall back to the "all" labels, while sort and search text
		// are sent only when set, with the text trimmed. For example, page 3 with no filters and
		// text " x " sends country 全部国家, city 全部区域, user_name x and page "3".
		request.setCacheKey("counselor_list_cache");
		
		// 请求参数
		HashMap options = new HashMap();
		// 国家选项
		if (country != null)
			options.put("country", country);
		else
			options.put("country", "全部国家");
		// 城市选项
		if (city != null)
			options.put("city", city);
		else 
			options.put("city", "全部区域");
		// 排序方式
		if (sortOrder != null)
			options.put("sort", sortOrder);
		// 搜索内容
		if (searchInput.getText().toString().trim().length() > 0)
			options.put("user_name", searchInput.getText().toString().trim());
		// 页码
		options.put("page", String.valueOf(page));

		// 有缓存时先加载缓存
		if(isFirst){
			// Cached list data is loaded only on the first call and only when a cached string
			// exists. The network post below runs on every call.
			if(UserSession.getString("counselor_list_cache") != null)
				new CounselorCacheLoader(this, request).start();
		}
		
		// 執行請求數據
		RequestClient.postAsync(getApplicationContext(),
				"http://api.counsel.example/consultant/api/advisor_list/", options, request);
	}
	
	/**
	 * 请求国家、城市等过滤参数的更新
	 */
	private void requestCountryInfo () {
		if (countryInfo == null)
			countryInfo = new HashMap();
		// The map is emptied before each request so that options from an earlier reply are not
		// read again. Code 217 is used, and the post carries no parameters.
		countryInfo.clear();
		ApiRequest request = new ApiRequest(handler, countryInfo);
		request.setRequestCode(217);
		request.setCacheKey("country_info_cache");
		if(UserSession.getString("country_info_cache") != null)
			new CountryCacheLoader(this, request).start();
		// 執行請求數據
		RequestClient.postAsync(getApplicationContext(),
				"http://api.counsel.example/consultant/api/advisor_list/", null, request);
	}
	
	
	/**
	 * 处理选择一项筛选项之后的方法
	 */
	void applyTabSelection(View currentSelectedView, String text) {
		// The popup is closed first, and the tab text changes only when the view is one of the
		// tabs and its text differs. Callers set page and loading beforehand, because this method
		// only re-queries.
		expandTabView.dismissPopup();
		int index = indexOfTab(currentSelectedView);
		if (index >= 0 && !expandTabView.getButtonText(index).equals(text))
			expandTabView.setButtonText(text, index);
		requestCounselors(false);
	}
	

	/**
	 * Views are compared by identity; -1 means the view is not one of the tabs.
	 */
	private int indexOfTab(View tab) {
		for (int i = 0; i < tabViews.size(); i++)
			if (tabViews.get(i) == tab)
				return i;
		return -1;
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		// Pull-down always restarts at page 1 and never loads the cache.
		page = 1;
		requestCounselors(false);
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// The next page assumes ten counselors per page. With 20 held the result is page 3; when
		// the count is not a multiple of ten the code adds two instead of one, so 25 gives page 4.
		if (counselors != null) {
			if (counselors.size() % 10 == 0)
				page = counselors.size() / 10 + 1;
			else 
				page = counselors.size() / 10 + 2;
		}
		requestCounselors(false);
	}

	@Override
	public void onDestroy() {
		// The tab popup is released before the base teardown runs.
		expandTabView.releasePopup();
		super.onDestroy();
	}

	/**
	 * Builds one UserInfo per advisor map, in input order, so the result's indexes match the
	 * server list. The user_info fields are applied first, advisor_info then overrides uid and the
	 * user name, and service_years is read from the advisor map itself.
	 */
	public static ArrayList<UserInfo> convertToUserInfos(ArrayList advisors) {
		ArrayList<UserInfo> infos = new ArrayList<UserInfo>();
		for (Object advisor : advisors) {
			UserInfo userInfo = new UserInfo();
			// When user_info holds a map, its parsed UserInfo replaces the blank one, and uid and
			// user_name are then set from the same map.
			if (JsonUtils.hasKey((HashMap)advisor, "user_info")) {
				HashMap userData = JsonUtils.toMap(((HashMap)advisor).get("user_info"));
				if (userData != null) 
					userInfo = UserInfoParser.parseUserInfo(userData);
				if (JsonUtils.hasKey(userData, "uid"))
					userInfo.setUid(userData.get("uid").toString());
				if (JsonUtils.hasKey(userData, "user_name"))
					userInfo.setUserName(userData.get("user_name").toString());
				
			}
			if (JsonUtils.hasKey((HashMap)advisor, "advisor_info")) {
				HashMap advisorData = JsonUtils.toMap(((HashMap)advisor).get("advisor_info"));
				if (advisorData != null) {
					if (JsonUtils.hasKey(advisorData, "offer_count"))
						userInfo.setCount(advisorData.get("offer_count").toString());
					// The address is the province, city and district joined by single spaces; for
					// example A, B and C give "A B C".
					if (JsonUtils.hasKey(advisorData, "address_province"))
						userInfo.setAddress(advisorData.get("address_province").toString());
					if (JsonUtils.hasKey(advisorData, "address_city"))
						userInfo.setAddress(userInfo.getAddress() + " " + advisorData.get("address_city").toString());
					if (JsonUtils.hasKey(advisorData, "address_district"))
						userInfo.setAddress(userInfo.getAddress() + " " + advisorData.get("address_district").toString());



					// first_name sets the user name. last_name is then appended to getName() with
					// no space, or is used alone when getName() returns null.
					if (JsonUtils.hasKey(advisorData, "first_name")) {
						userInfo.setUserName(advisorData.get("first_name").toString());
					}
					if (JsonUtils.hasKey(advisorData, "last_name")) {
						if(userInfo.getName() == null){
							userInfo.setUserName(advisorData.get("last_name").toString());
						}else {
							userInfo.setUserName(userInfo.getName() + advisorData.get("last_name").toString());
						}
					}
					if (JsonUtils.hasKey(advisorData, "avatar_file"))
						userInfo.setAvatarFile(advisorData.get("avatar_file").toString());
					// A uid in advisor_info overrides the one taken from user_info.
					if (JsonUtils.hasKey(advisorData, "uid"))
						userInfo.setUid(advisorData.get("uid").toString());

					// 咨詢師資質證件
					userInfo.setMainQualiUrl(JsonUtils.getString(advisorData, "main_quali_url"));
				}
			}
			// service_years sits at the top level of each advisor map, not inside either nested
			// map.
			if (JsonUtils.hasKey((HashMap)advisor, "service_years"))
				userInfo.setServiceYears(((HashMap)advisor).get("service_years").toString());
			infos.add(userInfo);
		}
		return infos;
	}
	
}
