/*
 * Background thread that passes the cached service-list string to the request's parseCache. The
 * string is stored under a key built from the activity's userId.
 */
package com.ralvovan.counselor;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

/**
 * 咨询师缓存的线程
 */
class CounselorMoreServiceCacheThread extends Thread {

	final CounselorMoreServiceActivity activity;
	
	private final ApiRequest request;

	CounselorMoreServiceCacheThread(CounselorMoreServiceActivity activity, ApiRequest reqInfo) {
		this.activity = activity;
		request = reqInfo;
	}

	@Override
	public void run() {
		// userId is read when the thread runs, not when it is constructed.
		request.parseCache(UserSession.getString("counselor_service_cache" + activity.userId));
	}
}
