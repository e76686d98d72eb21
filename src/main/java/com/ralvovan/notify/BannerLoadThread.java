/*
 * Reads the cached banner list from the session off the main thread and passes it to the same
 * ApiRequest that requestBanners set up with the banner handler.
 */
package com.ralvovan.notify;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

@SuppressWarnings({ "unused", "rawtypes" })
class BannerLoadThread extends Thread {
	private final ApiRequest request;
	final BannerManager manager;
	BannerLoadThread(BannerManager manager, ApiRequest request){
		this.manager = manager;
		this.request = request;
	}
	
	@Override
	public void run(){
		String result = UserSession.getString("banner_list_cache");
		this.request.parseCache(result);
	}
}
