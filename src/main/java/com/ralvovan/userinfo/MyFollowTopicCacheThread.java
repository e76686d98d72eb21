/*
 * Runs on a background thread: reads the followed-topic cache saved under the session user's uid
 * and passes it to the loader's parseCache.
 */
package com.ralvovan.userinfo;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

//话题
class MyFollowTopicCacheThread extends Thread {
	
	private final ApiRequest loader;

	final MyFollowActivity activity;

	MyFollowTopicCacheThread(final MyFollowActivity activity, final ApiRequest loader) {
		super();
		this.activity = activity;
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.parseCache(UserSession.getString("my_follow_topic_cache" + UserSession.getUserInfo().getUid()));
	}

}
