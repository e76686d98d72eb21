/*
 * Background thread that hands the counselor-detail cache string to the given request's
 * parseCache, off the thread that starts it.
 */
package com.ralvovan.counselor;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

/**
 * 咨询师缓存的线程
 *
 */
class CounselorInfoCacheThread extends Thread {

	final CounselorInfoActivity activity;
	private final ApiRequest request;

	CounselorInfoCacheThread(CounselorInfoActivity activity, ApiRequest reqInfo) {
		this.activity = activity;
		request = reqInfo;
	}

	@Override
	public void run() {
		// The cache key is built per counselor, from activity.counselorId as read when the thread
		// runs.
		request.parseCache(UserSession.getString("counselor_info_cache" + activity.counselorId));
	}
}
