/*
 * Background thread that passes the cached topic-list string to the request's parseCache. The
 * string is stored under a key built from the activity's userId.
 */
package com.ralvovan.counselor;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

/**
 * 咨询师缓存的线程
 */
class CounselorMoreTopicCacheThread extends Thread {

	final CounselorMoreTopicActivity activity;
	
	private final ApiRequest request;

	CounselorMoreTopicCacheThread(CounselorMoreTopicActivity activity, ApiRequest reqInfo) {
		this.activity = activity;
		request = reqInfo;
	}

	@Override
	public void run() {
		// userId is read when the thread runs, so the key follows the activity's current value.
		request.parseCache(UserSession.getString("counselor_service_topic_cache" + activity.userId));
	}
}
