package com.ralvovan.list;

import com.ralvovan.net.ApiRequest;
import com.ralvovan.net.RequestCallback;
import com.ralvovan.session.UserSession;

// Passes the cached response for the list to the callback in the background
class PageLoadThread extends Thread {
    final PullRefreshActivity activity;
        
    private final RequestCallback request;

	PageLoadThread(PullRefreshActivity activity, RequestCallback requestCallback) {
        this.activity = activity;
		this.request = requestCallback;
	}

	@Override
	public void run() {
        // Runs off the main thread; the callback must handle being called from a background
        // thread.
        String responseJson = UserSession.getString(activity.getCacheKey());
        ((ApiRequest) request).parseCache(responseJson);
	}
}
