/*
 * Runs on a background thread: reads the followed-question cache string saved under the session
 * user's uid and hands it to the loader's parseCache.
 */
package com.ralvovan.userinfo;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

//关注问题数据
class MyFollowQuestionCacheThread extends Thread {
	
	private final ApiRequest loader;

	final MyFollowActivity activity;

	MyFollowQuestionCacheThread(final MyFollowActivity myFollowActivity, final ApiRequest loader) {
		super();
		this.activity = myFollowActivity;
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.parseCache(UserSession.getString("my_follow_question_cache" + UserSession.getUserInfo().getUid()));
	}

}
