/*
 * Runs on a background thread: reads the followed-friends cache for the session user's uid and
 * passes it to the loader's parseCache.
 */
package com.ralvovan.userinfo;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

//关注好友数据
class MyFriendCacheThread extends Thread {

	private final ApiRequest loader;
	
	final MyFollowActivity activity;

	MyFriendCacheThread(final MyFollowActivity activity, final ApiRequest loader) {
		super();
		this.activity = activity;
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.parseCache(UserSession.getString("my_friend_cache" + UserSession.getUserInfo().getUid()));
	}
}
