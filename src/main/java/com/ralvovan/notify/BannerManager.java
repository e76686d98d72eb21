/*
 * Builds and owns the home banner carousel for one activity. getView inflates the layout, wires
 * the click listener and static banners, starts autoplay and calls requestBanners. requestBanners
 * replays any cached list on a background thread and posts a network request, and results reach
 * BannerHandler under code 263, where bindBanners turns them into slides. getInstance keeps one
 * instance and replaces it when asked for a different activity.
 */
package com.ralvovan.notify;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import com.ralvovan.data.BannerData;
import com.ralvovan.session.UserSession;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestClient;
import com.ralvovan.view.SlideShowView;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerManager {
	BaseActivity activity = null;
	private View bannerView = null;
	private SlideShowView slideShowView = null;
	private Handler handler = null;
	private static BannerManager instance = null;
	
	private BannerManager(BaseActivity activity){
		this.activity = activity;
		initHandler();
	}
	
	private BaseActivity getActivity(){
		return this.activity;
	}
	
	@SuppressLint("InflateParams")
	public View getView(){
    	// Inflating only once means repeated calls return the same view and send only one request;
    	// slideShowView, which bindBanners needs, is set only here.
    	if(this.bannerView == null){
    		this.bannerView=activity.getLayoutInflater().inflate(R.layout.banner_item, null);
    		this.slideShowView=(SlideShowView)this.bannerView.findViewById(R.id.slide_show_view);
    		this.slideShowView.setOnViewClickListener(new BannerClickListener(this));
    		this.slideShowView.setStaticData(BannerData.getStaticBanners());
    		this.slideShowView.initViews();
    		this.slideShowView.startAutoPlay();
    		requestBanners(true);
        }
	    return this.bannerView;
	}
	
	@SuppressLint("HandlerLeak") 
	private void initHandler(){
		this.handler = new BannerHandler(this);
	}

	private void requestBanners(boolean useCache) {
		ApiRequest request = new ApiRequest(this.handler);
		request.setRequestCode(263);
		request.setCacheKey("banner_list_cache");
		request.setApiName("account");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("limit", "10");
		params.put("alias", "index-carousel");
		// show the cached banners while the fresh list is loading
		if(useCache && UserSession.getString("banner_list_cache") != null){
			Thread thread=new BannerLoadThread(this, request);
			thread.start();
		}
		// The network request is sent whether or not a cache exists, so both results may reach
		// bindBanners, and whichever arrives last sets the slides.
		RequestClient.postAsync(this.activity.getApplicationContext(),
				"http://api.app.example/home/api/get_ads/", params, request);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void bindBanners(Object result){
		ArrayList array = JsonUtils.toList(result);
		ArrayList<SlideShowView.ImageInfo> banners = new ArrayList<SlideShowView.ImageInfo>();
		// Each map becomes one slide, and a missing banner, link or title key leaves that field
		// unset; an empty list leaves only the static banners.
		if(array.size() > 0){
			for(HashMap item : (ArrayList<HashMap>)array){
				SlideShowView.ImageInfo imageInfo = new SlideShowView.ImageInfo();
				if(JsonUtils.hasKey(item, "banner")){
					imageInfo.imageUrl = JsonUtils.getString(item, "banner");
				}
				if(JsonUtils.hasKey(item, "link")){
					imageInfo.linkUrl = JsonUtils.getString(item, "link");
				}
				if(JsonUtils.hasKey(item, "title")){
					imageInfo.title = JsonUtils.getString(item, "title");
				}
				banners.add(imageInfo);
			}
		}
		this.slideShowView.setData(BannerData.getStaticBanners(), banners);
	}
	
	public static BannerManager getInstance(BaseActivity activity){
		// A new manager, and with it a new view and request, is built whenever the stored one
		// belongs to another activity, as compared by equals.
		if(BannerManager.instance == null || !activity.equals(BannerManager.instance.getActivity()))
			BannerManager.instance = new BannerManager(activity);
		return BannerManager.instance;
	}
}
