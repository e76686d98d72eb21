package com.ralvovan.notify;

import com.ralvovan.data.UserSession;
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
		String result = UserSession.readCache("banner_list_cache");
		this.request.deliverResult(result);
	}
}
